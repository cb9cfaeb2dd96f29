/*
 * Keeps one shared rolling buffer of integer samples, capped at maxSamples, with counters that map
 * absolute sample indices to buffer positions. appendSamples adds samples at the tail and drops
 * the oldest ones, counting each drop. readSamples copies samples by absolute index and writes
 * zeros outside the buffered range. getSamplesBetween and getLatestTimestamp convert between
 * milliseconds and indices at 256 samples per second, measured from startTimestamp. Only appending
 * and reading lock on the instance.
 */
package ecg;

import logging.Logger;

import java.io.IOException;
import java.util.LinkedList;

public final class EcgDataManager {
    /**
     * Created on first use by getInstance.
     */
    public static EcgDataManager instance = null;
    public float gain;
    public long startTimestamp;
    public LinkedList samples;
    /**
     * At the 256-per-millisecond-thousand rate used below, 30720 samples hold 30720 / 256 = 120
     * seconds.
     */
    public int maxSamples;
    /**
     * sampleCount counts every sample ever appended, and droppedCount counts those removed from
     * the head. So sampleCount - droppedCount equals samples.size(), and absolute index n sits at
     * position n - droppedCount.
     */
    public int sampleCount;
    public int droppedCount;

    public EcgDataManager() {
        this.gain = 1.5F;
        this.startTimestamp = 0L;
        this.maxSamples = 30720;
        this.sampleCount = 0;
        this.samples = new LinkedList();

        this.startTimestamp = 0;
    }

    public static EcgDataManager getInstance() {
        if(instance == null) {
            Logger.info("a", "ECGDataManager getInstance()");
            instance = new EcgDataManager();
        }

        return instance;
    }

    public void appendSamples(int[] samples) throws IOException {
        synchronized(this) {
            if(this.samples == null) {
                this.samples = new LinkedList();
            }

            int[] source = samples;
            int count = samples.length;

            for(int index = 0; index < count; ++index) {
                int s = source[index];
                this.samples.add(Integer.valueOf(s));
            }

            this.sampleCount += samples.length;
            // Example: with 30700 samples buffered, appending 40 makes 30740. The 20 oldest are
            // removed and droppedCount grows by 20.
            while(this.samples.size() > this.maxSamples) {
                this.samples.remove(0);
                ++this.droppedCount;
            }

        }
    }

    public void readSamples(int[] target, int offset) throws IOException {
        synchronized(this) {
            try{
                int targetIter = target.length;
                for(int i = 0; i < targetIter; ) {
                    // Positions outside the buffered range are filled with zeros.
                    if(offset < 0 || offset >= this.sampleCount || offset < this.droppedCount || offset - this.droppedCount >= this.samples.size()) {
                        target[i++] = 0;
                        offset ++;
                        continue;
                    }

                    // The read position is recomputed from offset on each step, and j only bounds
                    // the loop. Example: with droppedCount 100, offset 150 reads list position 50.
                    // LinkedList.get walks the list, so each read costs time in proportion to the
                    // position.
                    for(int j = offset - this.droppedCount; j < this.samples.size() && i < targetIter; j++) {
                        target[i] = ((Integer) this.samples.get(offset - this.droppedCount)).intValue();
                        i ++;
                        offset ++;
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public int[] getSamplesBetween(long start, long finish) {
        // Example: with startTimestamp 0, start 1000 and finish 3000, sampleStart is 256 and size
        // is 2000 * 256 / 1000 = 512, so samples 256 to 767 are read. A size of zero or less
        // returns null.
        int sampleStart = (int)((start - this.startTimestamp) * 256L / 1000L);
        long sampleEnd = (finish - this.startTimestamp) * 256L / 1000L;
        int size = (int)(finish - start) * 256 / 1000;
        int[] samples = null;
        if(size > 0) {
            samples = new int[size];

            try {
                this.readSamples(samples, sampleStart);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return samples;
    }

    public long getLatestTimestamp() {
        // Example: with startTimestamp 0 and a sampleCount of 512, this gives 0 + 512 * 1000 / 256
        // = 2000 ms.
        return this.startTimestamp + (long)this.sampleCount * 1000L / 256L;
    }
    /**
     * Resets the counters and empties the buffer. The instance, maxSamples and gain stay as they
     * are.
     */
    public void clear() {
        this.sampleCount = 0;
        this.startTimestamp = 0;
        this.droppedCount = 0;
        if(this.samples != null)
            this.samples.clear();
    }

}
