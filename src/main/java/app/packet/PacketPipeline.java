/*
 * Moves received bytes through two parallel pipelines, one for notifications and one for reports.
 * onNotificationReceived pushes raw bytes into receiveQueue. ReceiveQueueThread cuts complete
 * frames out of it with pop2 and queues them in frameInput. FrameQueueThread parses each frame
 * with Frame.parse and passes it to the listener's onMc200mFrame. Reports take the same path
 * through reportQueue, ReportReceiveQueueThread, reportOutput and ReportFrameQueueThread to
 * onPacketReceived. startParser must run first, since the push methods drop input while the run
 * flags are false. stopParser clears the flags, waits for the loops to zero their ids and empties
 * the buffers and queues.
 */
package app.packet;

import app.cardio.CardioController;
import logging.Logger;
import app.util.CircularQueue;
import app.util.CommonUtils;
import app.util.LoopWorker;

/** Controlador de las colas de recepción de tráfico (procesamiento del tráfico de manera ordenada)
 */

@SuppressWarnings({"rawtypes", "unchecked"})
public final class PacketPipeline {
    /** Estado de actividad de la recepción
     */
    public boolean receiveRunning;
    /** Estado de actividad de la recepción de reportes
     */
    public boolean receiveReportRunning;
    /** Estado de la actividad de procesamiento de la recepción
     */
    public boolean frameRunning;
    /** Contador de recepción
     */
    public long receiveCount;

    /** Id (hashCode) del hilo de recepción, 0 cuando el hilo ha terminado
     */
    public long receiveThreadId;
    /** Id (hashCode) del hilo de procesamiento de recepción, 0 cuando el hilo ha terminado
     */
    public long frameThreadId;
    /** Id (hashCode) del hilo de recepción de reportes, 0 cuando el hilo ha terminado
     */
    public long reportReceiveThreadId;
    /** Id (hashCode) del hilo de procesamiento de reportes, 0 cuando el hilo ha terminado
     */
    public long reportFrameThreadId;
    /** Interfaz de notificación de análisis de paquetes
     */
    public FrameSink listener = null;

    /** Cola circular de recepción
     */
    public RingBuffer receiveQueue = null;
    /** Cola circular de reportes
     */
    public RingBuffer reportQueue = null;
    /** Cola circular de procesamiento de recepción
     */
    public CircularQueue frameInput = null;
    /** Cola circular para procesar los reportes
     */
    public CircularQueue reportOutput = null;
    /** Contador de procesamiento de recepción
     */
    public long frameCount;
    /** Pausa (ms) entre iteraciones de los hilos
     */
    public long sleepInterval;

    public static final int SENTINEL = 0;

    /** Frames a queue holds between cutting and parsing */
    public static final int FRAME_QUEUE_SIZE = 1024;
    /** Runs the two receive loops (cutting frames out of the ring buffers) */
    public LoopWorker parserWorker = null;
    /** Runs the two frame loops (parsing and handing frames to the listener) */
    public LoopWorker dispatchWorker = null;
    public long firstPacketTime;
    public long lastPacketTime;

    /** Procesamiento de análisis de paquetes para el llamador de retorno Event Handler
     *
     * @param handler receptor de las tramas analizadas
     */
    public PacketPipeline(FrameSink handler) {
        // The frame loops cast this handler to CardioController. A FrameSink of any other class
        // makes each delivery throw, the loop's catch prints the exception and that frame is lost.
        listener = handler;

        receiveRunning = false;
        receiveReportRunning = false;
        frameRunning = false;
        // frameReportRunning and receiveReportCount are declared further down, after the push
        // methods. Field order does not affect this initialisation.
        frameReportRunning = false;

        receiveThreadId = 0;
        frameThreadId = 0;
        reportReceiveThreadId = 0;
        reportFrameThreadId = 0;

        receiveCount = 0;
        receiveReportCount = 0;
        frameCount = 0;

        // Every loop handles at most one item per pass and then sleeps this long. With 10 ms, one
        // loop moves at most about 100 frames a second.
        sleepInterval = 10;
    }

    /** Encola el tráfico recibido en bruto
     *
     * @param raw Tráfico de recepción en bruto
     */

    public final void onNotificationReceived(byte[] raw) {
        // Null or empty input returns at once, without logging or counting.
        if (raw == null || raw.length < 1) {
            return;
        }

        boolean push = false;

        try {
            // Bytes are accepted only between startParser and stopParser. At other times push
            // stays false and the chunk is dropped with an error log.
            if (receiveRunning && null != receiveQueue)  {
                // push stores all of raw or none of it, refusing when the ring buffer's free space
                // is smaller than raw.length.
                push = receiveQueue.push(raw, raw.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (push) {
            // This counts accepted chunks, not frames: one chunk may hold part of a frame or
            // several frames.
            receiveCount++;
        } else {
            Logger.error("", "push() error" + " push [isRunReceiveQueue:" + receiveRunning + "] [raw:" + raw.length + "] [receiveCount:" + receiveCount + "]");
        }
    }

    // This is the report counterpart of onNotificationReceived. It feeds reportQueue and
    // receiveReportCount and is gated by receiveReportRunning.
    public final void onReportReceived(byte[] raw) {
        if (raw == null || raw.length < 1) {
            return;
        }

        boolean push = false;

        try {
            if (receiveReportRunning && null != reportQueue)  {
                push = reportQueue.push(raw, raw.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (push) {
            receiveReportCount++;
        } else {
            Logger.error("", "push() error" + " push [isRunReceiveQueue:" + receiveRunning + "] [raw:" + raw.length + "] [receiveReportCount:" + receiveReportCount + "]");
        }
    }

    /** 리포트 프레임 처리 활성 상태
     */
    public boolean frameReportRunning;
    public long receiveReportCount;

    /** Creates the buffers and queues, sets the run flags and starts the four loops; does nothing
     * while they run.
     */
    public synchronized void startParser() {
        // Any flag still set means a run is active or its loops were never stopped, so a second
        // call starts no duplicate loops.
        if (receiveRunning || frameRunning || receiveReportRunning || frameReportRunning) {
            return;
        }
        Logger.info("", "startParser() [receiveCount:" + receiveCount + "] [frameCount:" + frameCount + "]");
        // Buffers, queues and workers are created once and reused after stopParser, which empties
        // them rather than discarding them.
        if (receiveQueue == null) receiveQueue = new RingBuffer();
        if (reportQueue == null) reportQueue = new RingBuffer();
        if (frameInput == null) frameInput = new CircularQueue(FRAME_QUEUE_SIZE);
        if (reportOutput == null) reportOutput = new CircularQueue(FRAME_QUEUE_SIZE);
        if (parserWorker == null) parserWorker = new LoopWorker();
        if (dispatchWorker == null) dispatchWorker = new LoopWorker();
        // The flags are set before execute, so each loop's while test passes on its first check.
        receiveRunning = true;
        receiveReportRunning = true;
        frameRunning = true;
        frameReportRunning = true;
        // Both receive loops go to parserWorker and both frame loops go to dispatchWorker.
        parserWorker.execute(new ReceiveQueueThread());
        parserWorker.execute(new ReportReceiveQueueThread());
        dispatchWorker.execute(new FrameQueueThread());
        dispatchWorker.execute(new ReportFrameQueueThread());
    }

    /** 시작 스레드들 중단
     */
    public synchronized void stopParser() {
        Logger.info("", "stopParser() [receiveCount:" + receiveCount + "] [frameCount:" + frameCount + "]");
        // Clearing the flags makes each loop leave its while after its current pass, and each loop
        // then sets its id to 0.
        receiveRunning = false;
        receiveReportRunning = false;
        frameRunning = false;
        frameReportRunning = false;
        CommonUtils.sleepMillis(10L);
        // Waits at most 10 passes of 10 ms, about 110 ms counting the sleep above, for the four
        // ids to reach 0. It carries on whether or not they did.
        for (int i = 0; i <  10 && (receiveThreadId != 0 || frameThreadId != 0 || reportReceiveThreadId != 0 || reportFrameThreadId != 0); i++) {
            CommonUtils.sleepMillis(10L);
            Logger.info("", "stopParser() sleep for thread end [index:" + i + "] [receiveCount:" + String.valueOf(receiveCount) + "] [frameCount:" + String.valueOf(frameCount) + "] [isRunReceiveQueueThread:" + receiveRunning + "] [isRunFrameQueueThread:" + frameRunning + "] [receiveHashCode:" + String.valueOf(receiveThreadId) + "] [frameHashCode:" + String.valueOf(frameThreadId) + "]");
        }

        RingBuffer receive = receiveQueue;
        if (null != receive)  {
            try {
                // The indices are reset under the buffer's own lock, so push and pop2, which take
                // the same lock, cannot interleave. Every unread byte is discarded.
                synchronized (receive.lock) {
                    if (receive.buffer != null) {
                        receive.front = 0;
                        receive.rear = 0;
                        receive.size = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != receiveQueue)  {
            try {
                RingBuffer report = reportQueue;
                if (null != report) {
                    synchronized (report.lock) {
                        if (report.buffer != null) {
                            report.front = 0;
                            report.rear = 0;
                            report.size = 0;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Frames that were already cut but not yet parsed are discarded as well.
        if (null != frameInput)  {
            try {
                frameInput.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != reportOutput)  {
            try {
                reportOutput.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This second wait covers loops that were still finishing a pass while the buffers were
        // being cleared.
        for (int i = 0; i <  10 && (receiveThreadId != 0 || frameThreadId != 0 || reportReceiveThreadId != 0 || reportFrameThreadId != 0); i++) {
            CommonUtils.sleepMillis(10L);
            Logger.info("", "stopParser() sleep for thread end [index:" + i + "] [receiveCount:" + String.valueOf(receiveCount) + "] [frameCount:" + String.valueOf(frameCount) + "] [isRunReceiveQueueThread:" + receiveRunning + "] [isRunFrameQueueThread:" + frameRunning + "] [receiveHashCode:" + String.valueOf(receiveThreadId) + "] [frameHashCode:" + String.valueOf(frameThreadId) + "]");
        }
    }


    /** 수신 큐처리 스레드 클래스
     */
    public final class ReceiveQueueThread implements Runnable {

        public void run() {
            // The try encloses the whole loop, so an exception from pop2 or push ends this loop
            // rather than skipping one item.
            try {
                // The Runnable's hashCode serves as its id, and stopParser polls until it returns
                // to 0.
                receiveThreadId = hashCode();
                Logger.debug("", "ReceiveQueueThread start! [hashCode:" + String.valueOf(receiveThreadId) +  "] [receiveCount:" + String.valueOf(receiveCount) + "]");
                while(receiveRunning) {
                    byte[] frame = null;

                    if (null != receiveQueue) {
                        // pop2 returns at most one complete frame per pass, or null when no frame
                        // is fully buffered.
                        frame = receiveQueue.pop2();
                    }
                    if (null != frame) {
                        if (null != frameInput) frameInput.push(frame);
                    }

                    // The loop sleeps even after taking a frame, so a backlog drains one frame per
                    // interval.
                    CommonUtils.sleepMillis(sleepInterval);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.debug("", "ReceiveQueueThread stop [hashCode:" + String.valueOf(receiveThreadId) + "] [receiveCount:" + String.valueOf(receiveCount) + "]");

            receiveThreadId = 0;
        }
    }


    /** 리포트 수신 큐처리 스레드 클래스
     */
    public final class ReportReceiveQueueThread implements Runnable {

        /**
         * Same shape as ReceiveQueueThread, but it drains reportQueue into reportOutput while
         * receiveReportRunning is set.
         */
        public void run() {
            try {
                reportReceiveThreadId = hashCode();
                Logger.debug("", "ReportReceiveQueueThread start! [hashCode:" + String.valueOf(reportReceiveThreadId) + "] [receiveCount:" + String.valueOf(receiveCount) + "]");
                while(receiveReportRunning) {
                    byte[] frame = null;

                    if (null != reportQueue) {
                        frame = reportQueue.pop2();
                    }
                    if (null != frame) {
                        if (null != reportOutput) reportOutput.push(frame);
                    }

                    CommonUtils.sleepMillis(sleepInterval);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.debug("", "ReceiveQueueThread stop [hashCode:" + String.valueOf(reportReceiveThreadId) + "] [receiveCount:" + String.valueOf(receiveCount) + "]");

            reportReceiveThreadId = 0;
        }
    }


    /** 프레임 처리 스레드 클래스
     */
    public final class FrameQueueThread implements Runnable {

        public void run() {
            frameThreadId = hashCode();
            Logger.debug("", "FrameQueueThread start! [hashCode:" + String.valueOf(frameThreadId) +  "] [frameCount:" + String.valueOf(frameCount) + "]");
            while(frameRunning) {
                byte[] StringBytes = null;

                // Here the try sits inside the loop, so a frame that throws in Frame.parse or in
                // the listener is skipped and the loop goes on.
                try {
                    if (null != frameInput) StringBytes = (byte[])frameInput.pop();
                    if (null != StringBytes) {
                        Frame frame = Frame.parse(StringBytes);
                        if (frame != null) {
                            // Only frames that Frame.parse turns into non-null results are
                            // counted; a null result is dropped silently.
                            frameCount++;
                            if (listener != null) {
                                ((CardioController) listener).onMc200mFrame(frame);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CommonUtils.sleepMillis(sleepInterval);
            }

            Logger.debug("", "FrameQueueThread stop [hashCode:" + String.valueOf(frameThreadId) + "] [frameCount:" + String.valueOf(frameCount) + "]");

            frameThreadId = 0;
        }
    }

    // Same as FrameQueueThread for reports, except that it delivers to onPacketReceived and does
    // not count frames.
    public final class ReportFrameQueueThread implements Runnable {
        @Override
        public void run() {
            reportFrameThreadId = hashCode();
            Logger.debug("", "ReportFrameQueueThread start! [hashCode:" + String.valueOf(reportFrameThreadId) + "] [frameCount:" + String.valueOf(frameCount) + "]");
            while (frameReportRunning) {
                byte[] StringBytes = null;
                try {
                    if (null != reportOutput) StringBytes = (byte[])reportOutput.pop();
                    if (null != StringBytes) {
                        Frame parseAll = Frame.parse(StringBytes);
                        if (parseAll != null) {
                            if (listener != null) {
                                ((CardioController) listener).onPacketReceived(parseAll);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonUtils.sleepMillis(sleepInterval);
            }
            Logger.debug("", "FrameQueueThread stop [hashCode:" + String.valueOf(reportFrameThreadId) + "] [frameCount:" + String.valueOf(frameCount) + "]");
            reportFrameThreadId = 0;
        }
    }
}
