/*
 * Draws a scrolling ECG strip on a SurfaceView. A draw thread redraws about every 30 ms, and each
 * frame paints a millimetre grid that moves with the shown time plus a waveform built from
 * EcgDataManager samples for the visible window. While streaming and not paused, the right edge
 * follows the wall clock 3 s behind, and timeOffset is nudged so the view stays inside the
 * buffered data. While paused, horizontal drags move lastTime and pinches change zoom. lastTime,
 * dataSource and grayZoneSize are shared between the UI thread and the draw thread under a lock on
 * the context, and the point list uses its own lock.
 */
package com.zenrenor.hcardio.esus.ui.main.ecgview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenrenor.hcardio.esus.R;

import logging.Logger;

import java.util.LinkedList;

import ecg.EcgDataManager;

public class ECGPaperView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
    public final SurfaceHolder holder;
    /**
     * The loop in run continues only while this field still references the running thread, so
     * replacing or nulling it ends the old loop.
     */
    public volatile Thread drawThread;
    public volatile boolean running;
    public final Context context;

    public Rect clipBounds = new Rect();
    public Paint gridPaintThin, gridPaintMid, gridPaintBold;
    public Paint wavePaint, backgroundPaint;
    public Paint valuePaint;
    public Paint gapPaint, strokePaint;

    public Listener listener;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public EcgDataManager dataSource;

    /**
     * Timestamp at the right edge of the strip, on the data manager's clock. Written by the
     * streaming step in drawContent and by setLastTime, and read under the context lock.
     */
    public long lastTime;
    /**
     * Timestamp at the left edge, recomputed by updatePoints as the right-edge time minus
     * visibleMilliSeconds.
     */
    public long viewStart;
    public long visibleMilliSeconds;
    /**
     * Frames left before timeOffset may grow again when playback has run past the newest sample;
     * see drawContent.
     */
    public int sampleCounter;
    /**
     * Vertical offset kept between frames, so the trace only re-centres when the sample average
     * moves by more than 25 px.
     */
    public float baseOffset;
    public long grayZoneSize;
    /**
     * Milliseconds subtracted from the wall clock to map it onto data time. Set from the gap
     * between now and the newest sample, then adjusted in 10 ms steps.
     */
    public long timeOffset;

    public float horizontalDpi, verticalDpi;
    public float zoom = 1;
    public float minZoom = 0.5f, maxZoom = 1.5f;
    public boolean scaling = false ;

    public final LinkedList<Point> points = new LinkedList<>();

    public long prevViewStart;
    public long prevLastTime;
    public boolean repaintNeeded = true ;
    public boolean streaming = true;

    public Paint labelPaint;
    public boolean paused;

    /**
     * Signed sum of drag distances in ms since the last unpause; drags stop moving the view once
     * its magnitude reaches 80,000.
     */
    public long scrollAccumulator;

    /**
     * onScroll posts this 100 ms after a drag step and re-posts it on each new step, so it runs
     * only once the drag has rested.
     */
    public Runnable scrollEndTask = new Runnable() {
        @Override
        public void run() {
            long centerTime = viewStart + (lastTime - viewStart) / 2;
        }
    };

    public ECGPaperView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        dataSource = EcgDataManager.getInstance();

        // Fixed densities rather than display metrics; every mm-to-pixel conversion for the grid,
        // the trace and scrolling derives from them.
        horizontalDpi = 265.404F;
        verticalDpi = 264.056F;

        holder = getHolder();
        holder.addCallback(this);

        setFocusable(true);
        gestureDetector = new GestureDetector(context, new GestureListener());
        
        paused = false;
        scrollAccumulator = 0;

        try {
            int textColor = getResources().getColor(R.color.main_color_2bcd9c);
            int bg_color = getResources().getColor(com.zenrenor.hcardio.esus.R.color.white);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStrokeWidth(8);
            strokePaint.setColor(getResources().getColor(R.color.main_color_2bcd9c));
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);


            initTextPaints(textColor, bg_color);
            initPaints();
            // Starts the draw thread at once; nothing is drawn until the surface is valid, because
            // drawFrame checks validity first.
            setStreamingSignal(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void initTextPaints(int textColor, int bg_color) {
        int text_size = getResources().getDimensionPixelSize(R.dimen.event_font_size);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(textColor);
        labelPaint.setStrokeWidth(5);
        labelPaint.setTextSize(text_size);
        labelPaint.setTextAlign(Paint.Align.CENTER);


        new Paint(Paint.ANTI_ALIAS_FLAG).setColor(bg_color);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(textColor);
        valuePaint.setTextSize(20);
    }

    public final void initPaints() {
        int white = getResources().getColor(R.color.white);

        gridPaintThin = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaintThin.setColor(white);
        gridPaintMid = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaintMid.setColor(white);
        gridPaintMid.setStrokeWidth(2);
        gridPaintBold = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaintBold.setColor(white);
        gridPaintBold.setStrokeWidth(3);

        int event_rectTextSize = getResources().getDimensionPixelSize(R.dimen.event_font_size);
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setColor(getResources().getColor(R.color.main_color_2bcd9c));
        wavePaint.setStrokeWidth(4);
        wavePaint.setTextSize(event_rectTextSize);
        wavePaint.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(R.color.white));

        invalidate();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {

        // Reuses a thread that is still alive, such as the one started by the constructor, so only
        // one loop draws at a time.
        if (drawThread == null || !drawThread.isAlive()) {
            drawThread = new Thread(this);
            drawThread.start();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("ECGPaperView", "surfaceChanged()");
        if (dataSource != null) {
            long currentTime = System.currentTimeMillis();
            long lastTimestamp = dataSource.getLatestTimestamp();
            // Aligns the clock so the streaming step first shows data 3 s before the newest
            // sample; skipped when nothing has arrived or the newest sample lies in the future.
            if (dataSource.getLatestTimestamp() > 0 && currentTime > lastTimestamp) {
                timeOffset = currentTime - lastTimestamp;
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info("ECGPaperView", "surfaceDestroyed() :: Thread stop");
        // Clearing running ends the loop after its current frame, and the join waits for it, so no
        // frame locks the canvas of a destroyed surface.
        running = false;

        try {
            Thread thread = drawThread;
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes as given, whatever the measure mode.
        int dw = MeasureSpec.getSize(widthMeasureSpec);
        int dh = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(dw, dh);
    }

    @Override
    public final void run() {
        running = true;
        while (running && drawThread == Thread.currentThread()) {
            drawFrame();
            try {
                // The 30 ms sleep plus drawing time sets the frame rate.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Locks the canvas only when the surface is valid, and unlocks and posts in finally so a
     * failing draw still releases it. Exceptions thrown while drawing are printed and that frame
     * is dropped.
     */
    public final void drawFrame() {
        Canvas canvas = null;
        try {
            if (holder.getSurface().isValid()) {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    synchronized (holder) {
                        drawContent(canvas);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public final void drawContent(Canvas canvas) {
        canvas.getClipBounds(clipBounds);

        // leave pause when the recorded span is a whole number of two-minute blocks
        if(dataSource!=null && paused){
                    // Exact equality fires only on a frame where the span is precisely a multiple
                    // of 120,000 ms; paused is true here, so the toggle resumes streaming.
                    if((dataSource.getLatestTimestamp() - dataSource.startTimestamp)%(60*2*1000)==0){
                        boolean temp = paused;
                        temp = !temp;
                        setPause(temp);
                    }
        }

        if ((dataSource != null) && streaming && (!paused)) {
            // follow real time with a 3 s delay, nudging the offset to stay inside the buffered data
            long offsetTime = System.currentTimeMillis() - (3000) - timeOffset;
            long start = dataSource.startTimestamp;
            long end = dataSource.getLatestTimestamp();
            // Equal start and end means nothing is buffered to follow. Ahead of the newest sample,
            // the view is pinned to end and timeOffset grows 10 ms once every 11 frames. More than
            // 4.5 s behind end, timeOffset shrinks 10 ms per frame. Example: end 10,000 and
            // offsetTime 5,000 is a 5,000 ms lag, so each frame moves 10 ms closer.
            if (start!=end) {
                if (offsetTime > end) {
                    if (sampleCounter > 0) {
                        sampleCounter--;
                    } else {
                        timeOffset += 10;
                        sampleCounter = 10;
                    }
                    offsetTime = end;
                } else if (offsetTime > start) {
                    if (offsetTime < end - 4500.0) {
                        timeOffset -= 10;
                    }
                }
            }
            lastTime = offsetTime;
        }
        long shownTime;
        // Reads lastTime under the same lock that setLastTime and setECGDataManager take.
        synchronized (context) {
            shownTime = lastTime;
        }

        long currentTime;
        synchronized (context) {
            EcgDataManager manager = dataSource;
            // Time since the first buffered sample, so the grid phase follows recording time
            // rather than wall time.
            currentTime = manager != null ? shownTime - manager.startTimestamp : shownTime;
        }

        Paint bgPaint = backgroundPaint;
        if (bgPaint == null) {
            return;
        }
        canvas.drawRect(clipBounds, bgPaint);

        int dx = clipBounds.width(); 
        int dy = clipBounds.height(); 
        float zoom = getDrawingZoom();
        // paper speed 25 mm/s, pattern repeats every 2 s (50 mm)
        float scrolledMm = currentTime % 2000 / 1000.0f * 25.0f;
        // At zoom 1 this is 265.404 / 25.4, about 10.45 px per mm.
        float pxPerMm = horizontalDpi * zoom / 25.4f;
        float gridStartX = clipBounds.right + dx;
        float scrollPx = scrolledMm * pxPerMm;

        int totalLinesHorizontal = 0, totalLinesVertical = 0;
        // Example: currentTime % 2000 = 500 gives 12.5 mm, about 130.6 px at zoom 1. Lines then
        // start at right + width - 130.6, past the right edge, and step left one mm at a time.
        float x = gridStartX - scrollPx;
        // Runs only when scrollPx exceeds the width. Each pass removes 50 mm (one 2 s period),
        // bringing the start back to or beyond the right edge without changing the grid phase.
        while (x < clipBounds.right) {
            scrollPx -= 50 * pxPerMm;
            gridStartX = clipBounds.right + dx;
            x = gridStartX - scrollPx;
        }

        while (x > clipBounds.left) {
            Paint paint = totalLinesVertical % 50 == 0 ? gridPaintBold :
                    totalLinesVertical % 5 == 0 ? gridPaintMid :
                            gridPaintThin;
            canvas.drawLine(x, clipBounds.top, x, clipBounds.top + dy, paint);
            totalLinesVertical++;
            x = clipBounds.right + dx - scrollPx - totalLinesVertical * pxPerMm;
        }

        // Horizontal lines are drawn 1 mm apart outward from the vertical centre, first upward and
        // then downward; the centre line is bold in both passes.
        int currentY = clipBounds.centerY(); 
        while (currentY > clipBounds.top) {
            Paint paint = totalLinesHorizontal % 50 == 0 ? gridPaintBold :
                    totalLinesHorizontal % 5 == 0 ? gridPaintMid :
                            gridPaintThin;
            canvas.drawLine(clipBounds.left, currentY, clipBounds.right, currentY, paint);
            totalLinesHorizontal++;
            // Each position is recomputed from the line count rather than accumulated, so the int
            // truncation does not build up across lines.
            currentY = clipBounds.centerY() - (int) (totalLinesHorizontal / 25.4f * verticalDpi * zoom);
        }

        currentY = clipBounds.centerY(); 
        totalLinesHorizontal = 0;
        while (currentY < clipBounds.bottom) {
            Paint paint = totalLinesHorizontal % 50 == 0 ? gridPaintBold :
                    totalLinesHorizontal % 5 == 0 ? gridPaintMid :
                            gridPaintThin;
            canvas.drawLine(clipBounds.left, currentY, clipBounds.right, currentY, paint);
            totalLinesHorizontal++;
            currentY = clipBounds.centerY() + (int) (totalLinesHorizontal / 25.4f * verticalDpi * zoom);
        }

        if (dataSource != null) {
            // Rebuilds points for the window ending at shownTime; this also updates viewStart and
            // visibleMilliSeconds, which the gray-zone step below reads.
            updatePoints(shownTime);

            // A new gradient each frame fades the trace from the trans_white_background colour at
            // the left edge to full colour at mid-width; CLAMP keeps the right half solid.
            wavePaint.setShader(new LinearGradient(0f, 0f, clipBounds.width() / 2, 0f,
                    getResources().getColor(R.color.trans_white_background), getResources().getColor(R.color.main_color_2bcd9c), Shader.TileMode.CLAMP));
            synchronized (points) {
                if (points.size() > 0) {
                    Point point0 = points.get(0);
                    // The first pass draws a zero-length segment from point0 to itself; each later
                    // pass joins consecutive points.
                    for (Point point : points) {
                        canvas.drawLine(point0.x, point0.y, point.x, point.y, wavePaint);
                        point0 = point;
                    }
                }
            }

            int left = clipBounds.left;
            int top = clipBounds.top;
            int bottom = clipBounds.bottom;
            int right = clipBounds.right;
            dx = clipBounds.width();

            if (gapPaint == null) {
                gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                gapPaint.setColor(getResources().getColor(R.color.white));
            }
            // Example: viewStart 0, lastTime 4,000, grayZoneSize 2,000 and width 1,000 put the
            // centre at 2,000, so x0 = 1,000 × 1,000 / 4,000 = 250 and x1 = 750. Everything
            // outside 250..750 is covered with gapPaint. The long arithmetic keeps both edges on
            // whole pixels, and the guard prevents a zero diff.
            if ((lastTime != viewStart) && (grayZoneSize > 0)) {
                long checkPoint  = (viewStart + lastTime) / 2;
                long diff = (lastTime - viewStart);
                float x0 = left;
                x0 += dx * (checkPoint - grayZoneSize / 2 - viewStart) / diff;
                float x1 = dx * (grayZoneSize / 2 + checkPoint - viewStart) / diff + left;
                canvas.drawRect(left, top, x0, bottom, gapPaint);
                canvas.drawRect(x1, top, right, bottom, gapPaint);
            }

            // Records the window just shown, but only after a frame not forced by setLastTime.
            if (listener != null && !repaintNeeded) {
                if (prevViewStart != viewStart || prevLastTime != shownTime) {
                    prevViewStart = viewStart;
                    prevLastTime = shownTime;
                }
            }
            repaintNeeded = false;
        }

        // requestRedraw draws only when the loop is stopped, so while the thread runs this has no
        // effect.
        if ((dataSource != null)  && streaming) {
            requestRedraw();
        }
    }

    /**
     * Fetches samples between endTime minus the visible window and endTime, then maps them to
     * pixels: x spreads them evenly over the width, and y places the window's average near
     * mid-height.
     */
    public final void updatePoints(long endTime) {
        int top = clipBounds.top;
        int left = clipBounds.left;
        int bottom = clipBounds.bottom;
        int dx = clipBounds.width(); 
        int dy = clipBounds.height(); 
        float zoom = getDrawingZoom();
        // Converts width to inches, then mm, then seconds at 25 mm/s, then ms, and divides by
        // zoom. Example: 1,080 px at zoom 1 is 1,080 / 265.404 × 25.4 / 25, about 4.13 s or 4,134
        // ms; at zoom 0.5 the window doubles.
        visibleMilliSeconds = (long) (dx / horizontalDpi * 25.4f / 25 * 1000 / zoom);

        viewStart = endTime - visibleMilliSeconds;
        int[] values;
        float centerY;

        synchronized (context) {
            if (dataSource != null) {
                values = dataSource.getSamplesBetween(viewStart, endTime);
                // scaleFactor divides by this value, so a sample of 2621 spans one centimetre on
                // screen at zoom 1.
                centerY = 2621f;
            } else {
                centerY = 1f;
                values = null;
            }
        }

        int minY = Integer.MAX_VALUE; 
        int maxY = Integer.MIN_VALUE;

        float sumY = 0;
        int count = 0;
        if(values != null) {
            for (int val : values) {
                // Zero samples are left out of the average and the min/max, but they are still
                // plotted below.
                if (val != 0) {
                    if (minY > val) {
                        minY = val;
                    }
                    if (maxY < val) {
                        maxY = val;
                    }
                    sumY += val;
                    count += 1;
                }
            }
        }

        if (count > 0) {
            float scaleFactor = verticalDpi * 0.39370078f * zoom / centerY; // 0.39370078 = 1 / 2.54, pixels per centimetre
            float avgY = sumY / count;
            float offsetY = dy / 2 - avgY * scaleFactor;
            // Hysteresis: small drifts keep the previous offset, so the baseline does not jitter
            // from frame to frame.
            if (Math.abs(baseOffset - offsetY) > 25) {
                baseOffset = offsetY;
            } else {
                offsetY = baseOffset;
            }

            synchronized (points) {
                points.clear();
                for (int i = 0; i < values.length; i++) {
                    int value = values[i];
                    // dx * i / values.length uses integer division, so x lands on whole pixels.
                    float x = left + dx * i / values.length;
                    // With top at 0 and a freshly computed offset, this is dy/2 - (value -
                    // average) × scaleFactor: the average sits mid-height and larger values rise.
                    // Results are then clamped to the top..bottom range.
                    float y = bottom - offsetY - scaleFactor * value;
                    if (y > bottom) {
                        y = bottom;
                    }
                    if (y < top) {
                        y = top;
                    }
                    points.add(new Point(x, y));
                }
            }
        } else {
            synchronized (points) {
                points.clear();
            }
        }
    }

    /**
     * Draws on the caller's thread only when the draw loop is stopped; otherwise the loop picks up
     * the change on its next frame.
     */
    public final void requestRedraw() {
        if (!running) {
            drawFrame();
        }
    }

    public float getZoom() {
        return zoom;
    }

    public float getDrawingZoom() {
        // truncate to one decimal place
        float value = (int) (zoom * 10) / 10f;
        return value;
    }

    public void setZoom(float zoom) {
        // Example: a pinch taking 1.2 by a factor of 1.4 gives 1.68, which is stored as 1.5.
        if (zoom < minZoom) {
            zoom = minZoom;
        } else if (zoom > maxZoom) {
            zoom = maxZoom;
        }
        this.zoom = zoom;
        requestRedraw();
    }

    public void setECGDataManager(EcgDataManager dataSource) {
        // Resets the time state so the new source gets a fresh clock alignment, and drops points
        // computed from the previous source.
        synchronized (context) {
            this.dataSource = dataSource;
            lastTime = 0;
            timeOffset = 0;
        }
        synchronized (points) {
            points.clear();
        }
    }

    public void setLastTime(long lastTime) {
        synchronized (context) {
            // repaintNeeded is set only on an actual change; drawContent then skips its listener
            // bookkeeping for that one frame.
            if (this.lastTime != lastTime) {

                this.lastTime = lastTime;
                repaintNeeded = true;
            }
        }
        requestRedraw();
    }

    public long getMilliSeconds() {
        return visibleMilliSeconds;
    }

    public void setPause(boolean pause) {
        this.paused = pause;
        // Pausing records the wall-clock gap to the newest sample. On resume, the streaming step
        // shows the newest-at-pause time plus the elapsed time minus 3,000 ms.
        if (pause) {
            if (dataSource != null) {
                long currentTime = System.currentTimeMillis();
                long lastTimestamp = dataSource.getLatestTimestamp();
                if (currentTime > lastTimestamp) {
                    timeOffset = currentTime - lastTimestamp;
                }
            }
        } else {
            // Unpausing resets the drag budget and drops the scale detector, so onTouchEvent
            // builds a fresh one.
            scrollAccumulator = 0;
            scaleDetector = null;
        }
        requestRedraw();
    }

    public void setGrayZoneSize(long grayZoneSize) {
        synchronized (context) {
            this.grayZoneSize = grayZoneSize;
        }
        requestRedraw();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setStreamingSignal(boolean streaming) {
        this.streaming = streaming;
        // Streaming on starts a thread only when none is set. Streaming off clears both running
        // and the thread reference, and either one ends run's loop.
        if (streaming) {
            if (drawThread == null) {
                drawThread = new Thread(this);
                drawThread.start();
            }
        } else {
            running = false;
            drawThread = null;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The scale detector is created lazily, and again after each unpause.
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, the event is claimed without passing it to the gesture
        // detector.
        return scaling || gestureDetector.onTouchEvent(event);
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDown(MotionEvent e) {
            // GestureDetector reports scrolls and double taps for a gesture only when onDown
            // returns true.
            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            // Toggles pause only while streaming and once the buffer spans some time.
            if (streaming) {
                if ((dataSource != null) && (dataSource.startTimestamp != dataSource.getLatestTimestamp())) {
                    boolean pause = paused;
                    setPause(!pause);
                }
            }
            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (paused) {
                // Uses the same px-to-ms conversion as the visible window: 100 px at zoom 1 is
                // about 382 ms.
                long diff = (long) (distanceX / horizontalDpi * 25.4f / 25 * 1000 / getDrawingZoom());
                scrollAccumulator += diff;
                // Once the total reaches 80,000 ms, drags do nothing until setPause(false) zeroes
                // the accumulator.
                if (Math.abs(scrollAccumulator) < 2000 * 40) {
                    long newTimestamp = lastTime;
                    synchronized (context) {
                        long val = Math.abs(diff);
                        // A negative distanceX (finger moving right) goes back in time, clamped so
                        // the right edge stays at least half a window past the first sample.
                        // Forward motion stops at half a window beyond the newest sample.
                        if (distanceX < 0) {
                            newTimestamp -= val;
                            if (dataSource != null && newTimestamp < (dataSource.startTimestamp + getMilliSeconds()/2)) {
                                newTimestamp = dataSource.startTimestamp + getMilliSeconds()/2;
                            }
                        } else {
                            newTimestamp += val;
                            if (dataSource != null && newTimestamp > dataSource.getLatestTimestamp() + getMilliSeconds()/2) {
                                newTimestamp = dataSource.getLatestTimestamp() +getMilliSeconds()/2;
                            }
                        }
                    }
                    setLastTime(newTimestamp);

                    if ((listener != null) && (viewStart != 0)) {
                        getHandler().removeCallbacks(scrollEndTask);
                        getHandler().postDelayed(scrollEndTask, 100);
                    }

                }
            }
            // Scrolls are consumed only while paused; otherwise the event is left for other
            // handlers.
            return paused;
        }

    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float currentScaleFactor = scaleGestureDetector.getScaleFactor();
            // The factor is relative to the previous scale event, so multiplying compounds the
            // pinch steps, and setZoom clamps the result.
            float newZoom = getZoom() * currentScaleFactor;
            setZoom(newZoom);
            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            scaling = true;
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            scaling = false;
        }
    }

    /**
     * One screen position of the trace, in pixels, rebuilt for every frame by updatePoints.
     */
    public final class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public interface Listener {
    }

    public void setEventVisible(boolean visible) {
    }

}
