/*
 * Draws a live ECG trace on simulated graph paper in a SurfaceView, reading samples from an
 * EcgDataManager. A background thread started by setStreamingSignal or surfaceCreated calls
 * renderFrame about every 30 ms. renderFrame locks the canvas, and drawFrame picks the right-edge
 * timestamp, draws the grid, asks updateWaveform to turn the visible window's samples into points,
 * and shades the gray zones. In live mode the right edge follows the wall clock minus a lag and
 * timeOffset. Pausing freezes it so drag and pinch gestures can move it and change the zoom.
 * lastTime, timeOffset, grayZoneSize and ecgManager are shared with UI-thread setters under the
 * context lock, and points under its own lock.
 */
package com.zenrenor.hcardio.esus.ui.main.ecgview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import logging.Logger;

import com.zenrenor.hcardio.esus.R;

import java.util.LinkedList;

import ecg.EcgDataManager;

public class ECGPaperLandView extends SurfaceView  implements Runnable, SurfaceHolder.Callback {

    public final Context context;
    public final SurfaceHolder holder;
    public Paint wavePaint, bgPaint, textPaint, titlePaint ;
    public Paint grayPaint;
    /**
     * The render loop in run keeps going only while this field still points at the running thread,
     * so setting it to null or replacing it ends the old loop.
     */
    public volatile Thread thread;
    public Rect bounds = new Rect();
    public EcgDataManager ecgManager;

    /**
     * Screen-space polyline rebuilt by updateWaveform on every frame and drawn segment by segment
     * in drawFrame. It is guarded by its own monitor.
     */
    public final LinkedList<WavePoint> points = new LinkedList<>();
    public volatile boolean running;
    /**
     * Set by setLastTime when the right edge moves, and cleared at the end of each drawFrame that
     * has a data manager.
     */
    public boolean needRedraw = true;

    public long milliSeconds; // time span shown across the view width
    /**
     * Width in ms of the unshaded band centred in the visible window. A value of 0 or less turns
     * the gray shading off.
     */
    public long grayZoneSize;
    /**
     * Timestamp shown at the right edge of the view. drawFrame writes it in live mode, and
     * setLastTime writes it while paused.
     */
    public long lastTime;
    public boolean streaming = true;
    public float baselineY;
    /**
     * Fixed pixels-per-inch values behind every mm-to-pixel conversion: grid spacing, window
     * length, amplitude scale and scroll distance.
     */
    public float dpiX = 265.404F;
    public float dpiY = 264.056F;
    public float zoom = 1.0F;

    /**
     * setZoom clamps to these bounds, and maxZoom is also the top tier of the buffer-removal check
     * in drawFrame.
     */
    public float minZoom = 0.5F;
    public float maxZoom = 1.5F;
    public boolean paused = false;
    /**
     * Counts down frames while the live edge is held at the newest sample. timeOffset grows by 10
     * ms only when the count reaches zero.
     */
    public int holdCounter;
    /**
     * Subtracted, together with a fixed 3000 ms lag, from the wall clock to get the live right
     * edge. surfaceChanged and setPause set it to the gap between now and the newest sample.
     */
    public long timeOffset;
    /**
     * Timestamp at the left edge, equal to lastTime minus milliSeconds. It is recomputed in
     * updateWaveform.
     */
    public long windowStart;

    public long prevWindowStart;
    public long prevLastTime;

    public EcgViewListener listener;

    /**
     * Signed sum in ms of drag distances since the last resume. A non-zero value turns on the
     * buffer-removal check while paused.
     */
    public long scrollAccum;
    public ScaleGestureDetector scaleDetector;
    /**
     * True between onScaleBegin and onScaleEnd. onTouchEvent then stops passing events to the
     * gesture detector.
     */
    public boolean scaling = false;
    public Runnable scrollEndTask = new Runnable() {
        @Override
        public void run() {
            long start = ECGPaperLandView.this.windowStart;
            long halfSpan = (ECGPaperLandView.this.lastTime - start) / 2L; // 그래프 중간시점까지의 시간
        }
    };

    public Paint minorGridPaint, majorGridPaint, whitePaint;
    public GestureDetector gestureDetector;

    /**
     * The render thread starts at the end of this setup through setStreamingSignal(true).
     * renderFrame draws nothing until the holder reports a valid surface.
     */
    public ECGPaperLandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.ecgManager = EcgDataManager.getInstance();

        this.holder = this.getHolder();
        this.holder.addCallback(this);
        this.setFocusable(true);

        this.gestureDetector = new android.view.GestureDetector(context, new ECGPaperLandView.GestureListener());
        this.paused = false;
        this.scrollAccum = 0L;

        try {
            int textColor =  getResources().getColor(R.color.main_color_d5d5d5);
            int titleTextColor =  getResources().getColor(R.color.main_color_ffffff);
            initColors(textColor,  titleTextColor);
            initPaints();
            setStreamingSignal(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on whichever thread calls renderFrame, with the holder locked and the canvas already
     * obtained.
     */
    public final void drawFrame(Canvas canvas) {
        canvas.getClipBounds(this.bounds);
        if (ecgManager != null && paused) {
            long startTimestamp = ecgManager.startTimestamp;
            long latestTimestamp =  ecgManager.getLatestTimestamp() ;
            // Resumes live mode when the buffered span is an exact multiple of two minutes, which
            // includes an empty span. For example, start and latest 240000 ms apart gives 240000 %
            // 120000 == 0.
            if ( (latestTimestamp - startTimestamp)  % (2*60*1000L) == 0) {
                setPause(!paused);
                return;
            }
            if (scrollAccum != 0) {
                // checks whether the viewed samples are about to be removed from the buffer
                float currentZoom = getZoom();
                long viewedTime = lastTime;
                boolean remove = false;
                try {
                    // Converts the right-edge time to a sample index at 256 samples per second.
                    // For example, 60 s after start gives 60000 * 256 / 1000 = 15360.
                    int signalIndex = (int) ((viewedTime - ecgManager.startTimestamp) * 256 / 1000L);
                    int dataIndex = ecgManager.droppedCount;
                    if (dataIndex != 0) {
                        int gap = signalIndex - dataIndex;
                        // Truncates the zoom to one decimal through its text form, so 1.25 becomes
                        // "1.2" and selects the 1.2 tier.
                        float zoomValue = Float.parseFloat(String.valueOf(currentZoom).substring(0, 3));
                        // A lower zoom shows a wider window, so it needs a larger gap between the
                        // viewed index and dataIndex. The first tier compares against the
                        // view's own maxZoom (1.5).
                        remove = zoomValue >= maxZoom ? gap <= 1100
                                : zoomValue >= 1.4F ? gap <= 1200
                                : zoomValue >= 1.3F ? gap <= 1300
                                : zoomValue >= 1.2F ? gap <= 1400
                                : zoomValue >= 1.1F ? gap <= 1500
                                : zoomValue >= 1.0F ? gap <= 1700
                                : zoomValue >= 0.9F ? gap <= 1800
                                : zoomValue >= 0.8F ? gap <= 1900
                                : zoomValue >= 0.7F ? gap <= 2100
                                : zoomValue >= 0.6F ? gap <= 2400 : zoomValue >= 0.5F && gap <= 3200;
                        if (remove) {
                            Logger.debug("a",
                                    "isECGDataRemove true !! getEcgSignalIndex[" + signalIndex + "] dataIndex[" + ecgManager.droppedCount
                                    + "] zoom[" + zoomValue + "]");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the viewed samples are close to the dropped region, the view leaves pause
                // instead of drawing them. setPause(false) also clears scrollAccum.
                if (remove) {
                    setPause(!paused);
                    return;
                }
            }
        }

        if (ecgManager != null && streaming && !paused) {
            // For example, right after surfaceChanged sets timeOffset to now minus newestSample,
            // this gives newestSample - 3000.
            long latest = System.currentTimeMillis() - 3000L - timeOffset; /* 실시간 ECG 보여질 시간 조절. */
            long first = ecgManager.startTimestamp;
            long latestData = ecgManager.getLatestTimestamp();
            if(first != latestData) {
                // When the live edge has passed the newest sample, it is held there, and every
                // 11th such frame the lag grows by 10 ms.
                if (latest > latestData) {
                    if (holdCounter > 0) {
                        holdCounter--;
                    } else {
                        timeOffset+=10L;
                        holdCounter = 10;
                    }
                    latest = latestData;

                } else if (latest > first && latest < latestData-4500.0) { // 여유분이 제외된 버퍼의 끝시간보다 크면..
                    // When the edge trails the newest sample by more than 4500 ms, the lag shrinks
                    // by 10 ms each frame so the trace catches up.
                    timeOffset-=10L;
                }
            }
            lastTime = latest;
        }

        long tmp1;
        // lastTime and ecgManager are read under the same context lock that setLastTime and
        // setECGDataManager use for writing.
        synchronized(context) {
            tmp1 = lastTime;
        }

        long tmp2;
        synchronized(context) {
            tmp2 = ecgManager != null ? tmp1 - ecgManager.startTimestamp : tmp1;
        }

        if (bgPaint == null) {
            return;
        }
        canvas.drawRect(bounds, bgPaint);
        int width = bounds.width();
        int height = bounds.height();

        float zoom = getDrawingZoom();
        // Millimetres of paper moved within the current 2 s cycle at 25 mm/s. For example, tmp2 =
        // 3500 gives 1500 ms, which is 37.5 mm, and at zoom 1 the 10.449 px lineGap makes the
        // offset about 391.8 px.
        float processed = (float)(tmp2 % 2000) / 1000.0F * 25.0F;
        float lineGap = dpiX * zoom / 25.4F; // 1mm
        float x = (float)(bounds.right + width);
        float offset = processed * lineGap;

        // Keeps the first line at or past the right edge by stepping back 50 mm, one full 2 s
        // cycle, whenever the offset exceeds the view width.
        while(x - offset < bounds.right) {
            offset -= 50.0F * lineGap;
            x = (float)(bounds.right + width);
        }

        int state = 0;
        // Walks left one millimetre per step from that first line. Every 50th line is major,
        // marking 2 s, and every 5th is minor, marking 0.2 s. The rest use whitePaint, which has
        // the same color resource as the background. Lines right of the view fall outside the
        // canvas.
        for(x = x - offset; x > (float)bounds.left; ++state) {
            Paint lp;
            if (state % 50 == 0) {
                lp = majorGridPaint;
            } else if (state % 5 == 0) {
                lp = minorGridPaint;
            } else {
                lp = whitePaint;
            }
            canvas.drawLine(x, (float) bounds.top, x, (float)(bounds.top + height), lp);
            x = bounds.right + width - offset - (float)(state + 1) * lineGap;
        }
        
        // Horizontal lines are spaced 1 mm apart outward from the vertical centre, about 10.4 px
        // at zoom 1. The centre line counts as major in both passes.
        int y = bounds.centerY();
        int counter = 0;

        while(y > bounds.top) {
            Paint paint;
            if (counter % 50 == 0) {
                paint = majorGridPaint;
            } else if (counter % 5 == 0) {
                paint = minorGridPaint;
            } else {
                paint = whitePaint;
            }
            canvas.drawLine(bounds.left, y, bounds.right, y, paint);
            ++counter;
            y = bounds.centerY() - (int)((float)counter / 25.4F * dpiY * zoom);
        }

        y = bounds.centerY();
        counter = 0;

        while(y < bounds.bottom) {
            Paint paint;
            if (counter % 50 == 0) {
                paint = majorGridPaint;
            } else if (counter % 5 == 0) {
                paint = minorGridPaint;
            } else {
                paint = whitePaint;
            }

            canvas.drawLine(bounds.left, y, bounds.right, y, paint);
            ++counter;
            y = bounds.centerY() + (int)((float)counter / 25.4F * dpiY * zoom);
        }

        if (ecgManager != null) {
            // updateWaveform must run before the polyline is drawn, because it rebuilds points and
            // windowStart for this frame's right edge.
            updateWaveform(tmp1);
            synchronized(points) {
                if (points.size() > 0) {
                    WavePoint prev = points.get(0);
                    for (WavePoint cur : points) {
                        canvas.drawLine(prev.x, prev.y, cur.x, cur.y, wavePaint);
                        prev = cur;
                    }
                }
            }

            int top = bounds.top;
            int left = bounds.left;
            int right = bounds.right;
            int bottom = bounds.bottom;
            int w = bounds.width();

            // Created on first use and kept, so the gray color is read from resources only once.
            if (grayPaint == null) {
                grayPaint = new Paint(1);
                grayPaint.setColor(getResources().getColor(R.color.main_color_d5d5d5));
            }

            long last = lastTime;
            long start = windowStart;
            if (last != start) {
                long grayWidth = grayZoneSize;
                if (grayWidth > 0L) {
                    // Shades everything outside a grayZoneSize band centred on the window. For
                    // example, a 7350 ms span, a 2000 ms zone and w = 1920 give leftEnd (3675 -
                    // 1000) * 1920 / 7350 = 698 and rightStart 4675 * 1920 / 7350 = 1221, leaving
                    // about 523 px clear.
                    long timeHalf = (start + last) / 2L;
                    long halfGray = grayWidth / 2L;
                    long span = last - start;
                    long leftEnd = (timeHalf - halfGray - start) * w / span;
                    float rightStart = (halfGray + timeHalf - start) * w / span + left;
                    canvas.drawRect((float) left, (float) top, (float)(leftEnd + left), (float) bottom, grayPaint);
                    canvas.drawRect(rightStart, (float) top, (float) right, (float) bottom, grayPaint);
                }
            }

            if (listener != null && !needRedraw) {
                long currentStart = windowStart;
                // Records the last window reported for a listener, and only on frames that
                // setLastTime has not flagged.
                if (prevWindowStart != currentStart || prevLastTime != tmp1) {
                    prevWindowStart = currentStart;
                    prevLastTime = tmp1;
                }
            }
            needRedraw = false;
        }

        // While streaming, each frame also calls requestRedraw. That call draws only when the
        // render loop is not running.
        if (ecgManager != null && streaming) {
            requestRedraw();
        }
    }

    /**
     * Builds points for the window ending at rightTimestamp. Samples are spread evenly across the
     * width, centred on their average, and clamped to the bounds.
     */
    public final void updateWaveform(long rightTimestamp) {
        int top = bounds.top;
        int left = bounds.left;
        int bottom = bounds.bottom;
        int width = bounds.width();
        int height = bounds.height();
        float zoom = getDrawingZoom();
        float gain = 1.0F;

        // Window length in ms at 25 mm/s. For example, 1920 px / 265.404 is 7.234 in, which is
        // 183.75 mm, 7.35 s, or 7350 ms at zoom 1. Zoom 0.5 doubles it.
        milliSeconds = (long)((float)width / dpiX * 25.4F / 25.0F * 1000.0F / zoom);
        windowStart = rightTimestamp - milliSeconds;

        int[] buf = null;
        synchronized(context) {
            if (ecgManager != null) {
                buf = ecgManager.getSamplesBetween(windowStart, rightTimestamp);
                // This gain ties the amplitude to the grid: 2621 sample units span 1 cm, which is
                // 10 small boxes.
                gain = 2621.0F;
            }
        }

        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        float sum = 0;

        int cnt = 0;
        float avgSignal;

        if(buf != null) {
            for (int value : buf) {
                // Zero samples are left out of the average, but they are still plotted below.
                if(value != 0) {
                    min = min > value ? value : min;
                    max = max < value ? value : max;
                    sum += value;
                    ++cnt;
                }
            }
        }

        // With no non-zero sample in the window, the trace is cleared and nothing is drawn for
        // this frame.
        if(cnt > 0 && buf != null) {
            avgSignal = sum / (float) cnt;
        } else {
            synchronized(points) {
                points.clear();
                return;
            }
        }

        // Pixels per sample unit. 264.056 px/in times 0.3937 in/cm is about 103.96 px/cm, and
        // dividing by 2621 gives about 0.0397 px per unit at zoom 1.
        float scaleY = dpiY * 0.39370078F * zoom / gain;
        float center = (float)(height / 2);
        float baseline = center - avgSignal * scaleY;
        final int errorTolerance = 25;

        // The stored baseline moves only when the new one differs by more than 25 px, so small
        // shifts in the average do not make the trace jump between frames.
        if (Math.abs(baselineY - baseline) > (float)errorTolerance) {
            baselineY = baseline;
        } else {
            baseline = baselineY;
        }


        synchronized(points) {

            points.clear();
            for(int dataIndex = 0; dataIndex < buf.length; ++dataIndex) {
                int v = buf[dataIndex];
                // Integer arithmetic places the samples evenly from left across the width,
                // whatever the sample count.
                float x = (float)(dataIndex * width / buf.length + left);
                // When the bounds start at 0, a sample equal to the average lands at the vertical
                // centre, and larger values go up.
                float y = (float) bottom - baseline - (float)v * scaleY;
                if (y > (float) bottom) {
                    y = (float) bottom;
                }
                if (y < top) {
                    y = top;
                }
                points.add(new WavePoint(x, y));
            }
        }
    }

    /**
     * Draws synchronously only when the background loop is stopped. Otherwise the loop's next
     * frame picks up the change.
     */
    public final void requestRedraw() {
        if (!running) renderFrame();
    }

    /**
     * The holder lock serialises drawFrame between the render thread and the UI-thread setters
     * that call requestRedraw.
     */
    public final void renderFrame() {
        Canvas canvas = null;
        try {
            if (holder.getSurface().isValid() && (canvas = holder.lockCanvas()) != null) {
                synchronized(holder) {
                    drawFrame(canvas);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Posting in finally returns the locked canvas to the surface even if drawFrame
            // throws, so the next lockCanvas can succeed.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public final void initPaints() {
        int gridColor = getResources().getColor(R.color.ecg_background_line);
        int largeGridColor = getResources().getColor(R.color.ecg_background_big_line);
        int whiteColor = getResources().getColor(R.color.main_color_ffffff);

        // Grid lines are dashed: 8 px on and 3 px off, starting 1 px into the pattern.
        DashPathEffect dash = new DashPathEffect(new float[]{8F,3F}, 1);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(whiteColor);

        minorGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minorGridPaint.setColor(gridColor);
        minorGridPaint.setPathEffect(dash);
        minorGridPaint.setStrokeWidth(2f);

        majorGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        majorGridPaint.setColor(largeGridColor);
        majorGridPaint.setPathEffect(dash);
        majorGridPaint.setStrokeWidth(3f);


        int fontSize = getResources().getDimensionPixelSize(R.dimen.event_font_size);

        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setColor(getResources().getColor(R.color.main_color_afafB0));
        wavePaint.setStrokeWidth(4);
        wavePaint.setTextSize(fontSize);
        wavePaint.setTextAlign(Paint.Align.CENTER);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int bgColor = getResources().getColor(R.color.main_color_ffffff);
        bgPaint.setColor(bgColor);

        this.invalidate();
    }

    public void setEventVisible(boolean visibility) {
    }

    /**
     * Sets up the title and text paints. drawFrame does not use either of them.
     */
    public final void initColors(int textDefaultColor, int lineHorizontalDefaultColor) {
        int fontSize = getResources().getDimensionPixelSize(R.dimen.event_font_size);
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(textDefaultColor);
        titlePaint.setStrokeWidth(5);
        titlePaint.setTextSize(fontSize);
        titlePaint.setTextAlign(Paint.Align.CENTER);

        Paint lineHorizontal = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineHorizontal.setColor(lineHorizontalDefaultColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textDefaultColor);
        textPaint.setTextSize(20f);
    }


    public interface EcgViewListener {
    }

    /**
     * Truncates to one decimal, so 1.27 gives 1.2 and 0.99 gives 0.9. Grid spacing, window length
     * and scroll conversion all use this value, not the raw zoom.
     */
    public float getDrawingZoom() {
        return (int)(this.zoom * 10.0F)/(float)10;
    }

    public final class WavePoint {
        public float x;
        public float y;

        public WavePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Starts a new loop only when there is no live one, because the constructor may already
        // have started one.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info("ECGPaperLandView", "surfaceChanged()");
        if (ecgManager != null) {
            long latestTimestamp = System.currentTimeMillis();
            long curTimestamp = ecgManager.getLatestTimestamp();

            if (ecgManager.getLatestTimestamp() > 0 && latestTimestamp > curTimestamp) {

                // Aligns the live edge with the newest data. drawFrame then shows newestSample
                // minus the 3000 ms lag.
                timeOffset = latestTimestamp - curTimestamp;

            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder){
        Logger.info("ECGPaperLandView", "surfaceDestroyed() :: Thread stop");
        running = false;
        try {
            Thread drawThread = thread;
            if (drawThread != null) {
                // Waits for the loop to finish its current frame, so it does not draw on a surface
                // that is going away.
                drawThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run(){
        running = true;
        // Each iteration renders one frame and sleeps 30 ms, which caps the rate near 33 frames
        // per second.
        while (running && thread == Thread.currentThread()) {
            try {
                renderFrame();
            } catch (Exception ignored) { }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Takes the parent's offered sizes whatever their measure mode.
        this.setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Recreated on the first touch after a resume, because setPause(false) discards it.
        if(scaleDetector == null) {
            this.scaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleListener());
        }

        this.scaleDetector.onTouchEvent(event);

        // During a pinch the gesture detector gets no events, so scrolls and double taps cannot
        // fire mid-zoom.
        return this.scaling ? true : this.gestureDetector.onTouchEvent(event);
    }

    public void setECGDataManager(EcgDataManager manager) {

        // Swapping the manager resets the time alignment. The next drawFrame rebuilds lastTime
        // from the wall clock.
        synchronized(this.context) {
            this.ecgManager = manager;
            this.timeOffset = 0L;
            this.lastTime = 0L;
        }

        synchronized(this.points) {
            this.points.clear();
        }

        this.requestRedraw();
    }

    public void setGrayZoneSize(long milliSeconds) {
        synchronized(this.context) {
            this.grayZoneSize = milliSeconds;
        }

        this.requestRedraw();
    }

    public void setLastTime(long lastTime) {
        synchronized(this.context) {
            // needRedraw is flagged only when the edge really moves, while a redraw is still
            // requested either way.
            if(this.lastTime != lastTime) {
                this.lastTime = lastTime;
                this.needRedraw = true;
            }
        }

        this.requestRedraw();
    }

    public void setListener(EcgViewListener listener) {
        this.listener = listener;
    }

    public void setPause(boolean paused) {
        this.paused = paused;
        // Pausing records the current gap to the newest sample in timeOffset.
        if(paused) {
            if(this.ecgManager != null) {
                long currentTimestamp = System.currentTimeMillis();
                long latestTimestamp = this.ecgManager.getLatestTimestamp();
                if(currentTimestamp > latestTimestamp) {
                    this.timeOffset =  currentTimestamp - latestTimestamp;
                }
            }
        } else {
            // Resuming clears the accumulated drag and the scale detector.
            this.scrollAccum = 0L;
            this.scaleDetector = null;
        }

        this.requestRedraw();
    }

    public void setStreamingSignal(boolean bool) {
        this.streaming = bool;
        if(bool) {
            // Starts the render loop only when no thread is recorded. Turning streaming off clears
            // the field, so the loop exits on its next check.
            if(thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        } else {
            running = false;
            thread = null;
        }
    }

    public void setZoom(float zoom) {
        // Clamps to [minZoom, maxZoom]. For example, a pinch to 2.0 stores 1.5.
        if(zoom < this.minZoom) {
            zoom = this.minZoom;
        } else if(zoom > this.maxZoom) {
            zoom = this.maxZoom;
        }

        this.zoom = zoom;
        this.requestRedraw();
        if(this.listener != null) {
            float drawingZoom = this.getDrawingZoom();

            if(drawingZoom != 1.0F) {
                Math.abs(1.0F - drawingZoom); // 배율 100%가 아닌값
            }
        }
    }

    public long getMilliSeconds(){
        return this.milliSeconds;
    }

    public float getZoom(){
        return this.zoom;
    }

    public final class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            // Toggles pause only while streaming with a non-empty buffer span.
            if(ECGPaperLandView.this.streaming && ECGPaperLandView.this.ecgManager != null && ECGPaperLandView.this.ecgManager.startTimestamp != ECGPaperLandView.this.ecgManager.getLatestTimestamp()) {
                setPause(!paused);
            }

            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(paused) {
                // Converts the drag in pixels to ms, using the same formula as the window length.
                // For example, 100 px at zoom 1 is about 382 ms.
                long roundedPreviousPosition = (long)(distanceX / dpiX * 25.4F / 25.0F * 1000.0F / ECGPaperLandView.this.getDrawingZoom());
                scrollAccum += roundedPreviousPosition;
                // After 80 s of total drag since the pause, further drags are ignored until a
                // resume resets scrollAccum.
                if(Math.abs(scrollAccum) >= 80000L) {
                    return true;
                }

                long scrolloffset;
                long tmp3;

                tmp3 = lastTime;

                synchronized(context) {
                    scrolloffset = Math.abs(roundedPreviousPosition);

                    // GestureDetector reports distance as previous minus current, so a negative
                    // value is a drag to the right, which moves to earlier data. The edge stops
                    // half a window past the session start, or half a window past the newest
                    // sample.
                    if(distanceX < 0.0F) { // 화면 드래그시 Previous
                        tmp3 -= scrolloffset;
                        if(ecgManager != null && tmp3 < ecgManager.startTimestamp + ECGPaperLandView.this.getMilliSeconds() / 2L) { // 세션 시작시간, 버퍼 첫시간
                            tmp3 = ECGPaperLandView.this.getMilliSeconds() / 2L + ecgManager.startTimestamp;
                        }
                    } else {
                        tmp3 += scrolloffset;
                        if(ecgManager != null && tmp3 > ecgManager.getLatestTimestamp() + ECGPaperLandView.this.getMilliSeconds() / 2L) {
                            long latestTimestamp = ecgManager.getLatestTimestamp();
                            tmp3 = ECGPaperLandView.this.getMilliSeconds() / 2L + latestTimestamp;
                        }
                    }
                }

                setLastTime(tmp3);
                // Reposts scrollEndTask on each scroll, so it runs only once drags have stopped
                // for 100 ms.
                if(listener != null && windowStart != 0L) {
                    getHandler().removeCallbacks(scrollEndTask);
                    getHandler().postDelayed(scrollEndTask, 100L);
                }
            }

            // Scroll events are consumed only while paused.
            return ECGPaperLandView.this.paused;
        }
    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            ECGPaperLandView.this.scaling = true;
            return true;
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // The scale factor multiplies the current raw zoom, and setZoom clamps the result and
            // redraws.
            float zoom = ECGPaperLandView.this.getZoom() * factor;
            ECGPaperLandView.this.setZoom(zoom);
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
            ECGPaperLandView.this.scaling = false;
        }
    }
}
