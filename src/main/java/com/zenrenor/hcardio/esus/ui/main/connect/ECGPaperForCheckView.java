/*
 * Renders a live ECG strip on a SurfaceView. A background thread calls drawToSurface about every
 * 30 ms, which locks the canvas and runs drawFrame to paint a background, a millimetre grid that
 * slides with time, the waveform and optional gray shading. drawFrame advances lastTime from the
 * wall clock minus timeOffset, and updateWaveform turns the samples between windowStart and
 * lastTime into screen points. A double tap pauses live playback; while paused, horizontal scrolls
 * move lastTime within the recorded range. Pinch gestures change zoom between 0.5 and 1.5. The
 * context object guards the time fields and data manager in several methods, and the points list
 * has its own lock for handing the waveform to the drawing code.
 */
package com.zenrenor.hcardio.esus.ui.main.connect;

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
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenrenor.hcardio.esus.R;

import logging.Logger;
import ecg.EcgDataManager;

import java.util.LinkedList;

public class ECGPaperForCheckView extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    /**
     * Also used as the monitor that guards reads and writes of lastTime, grayZoneSize and
     * dataManager between the draw thread and the setters.
     */
    public final Context context;
    public final SurfaceHolder holder;
    public Thread drawThread;
    public Rect clipBounds = new Rect();
    /**
     * Screen-space vertices of the current trace, rebuilt by updateWaveform and read by drawFrame;
     * every access locks this list.
     */
    public final LinkedList<Point> points = new LinkedList<>();
    /**
     * Y offset kept from the last baseline change; updateWaveform replaces it only when the new
     * target differs by more than 25 pixels, so small shifts in the mean do not make the trace
     * jump.
     */
    public float baselineY;
    /**
     * Timestamp, in data milliseconds, at the right edge of the visible window.
     */
    public long lastTime;
    /**
     * Timestamp at the left edge, lastTime minus milliSeconds, set in updateWaveform.
     */
    public long windowStart;
    public boolean dirty = true;
    /**
     * Width in milliseconds of the unshaded band in the middle of the window; zero or less turns
     * shading off.
     */
    public long grayZoneSize;
    public Paint backgroundPaint; // 배경

    public Paint labelPaint;
    public Paint accentPaint;
    public Paint infoPaint;

    // Grid paints
    public Paint minorGridPaint;
    public Paint mediumGridPaint;
    public Paint majorGridPaint;
    public Paint tracePaint; // pqrs 그려주는 paint
    public EcgDataManager dataManager;
    /**
     * Pixels per inch on each axis; divided by 25.4 they give pixels per millimetre for the grid,
     * time and amplitude scales.
     */
    public float dpiX = 265.404f;
    public float dpiY = 264.056f;
    /**
     * Requested zoom; drawing uses getDrawingZoom, which truncates it to one decimal.
     */
    public float zoom = 1;
    public float minZoom = 0.5f;
    public float maxZoom = 1.5f;
    public boolean scaling = false;
    /**
     * Milliseconds subtracted from the wall clock, on top of a fixed 3000 ms lag, to get playback
     * time; drawFrame nudges it in 10 ms steps to track incoming data.
     */
    public long timeOffset;
    public long prevStartTime;
    public long prevLastTime;
    public ScrollTask scrollTask = new ScrollTask();
    public boolean paused = false;
    /**
     * Span of the visible window in milliseconds, recomputed on every updateWaveform.
     */
    public long milliSeconds;
    /**
     * Signed total of scrolled milliseconds since the last resume; once its magnitude reaches
     * 80000, scrolls stop moving the view.
     */
    public long scrollAccum;
    /**
     * Frames left before timeOffset may grow again while playback is ahead of the data.
     */
    public int shiftCount;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public ViewListener listener;
    /**
     * Draw-loop flag; while it is true, requestRedraw leaves drawing to the loop.
     */
    public boolean running;
    public Paint grayZonePaint;
    public boolean streaming = true;

    /**
     * Registers for surface callbacks, builds the paints and starts the draw thread through
     * setStreamingSignal(true). A failed resource lookup is printed and leaves later paints unset,
     * and drawFrame returns early while backgroundPaint is null.
     */
    public ECGPaperForCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.dataManager = EcgDataManager.getInstance();
        this.holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        gestureDetector = new GestureDetector(context, new GestureListener());
        paused = false;
        scrollAccum = 0;
        try {
            final int labelColor = getResources().getColor(R.color.main_color_2bcd9c);
            final int bodyColor = getResources().getColor(R.color.main_color_e8e7e7);

            accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            accentPaint.setStrokeWidth(8);
            accentPaint.setColor(getResources().getColor(R.color.main_color_2bcd9c));
            accentPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            initLabelPaints(labelColor, bodyColor);
            initGridPaints();
            setStreamingSignal(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 범위 안에서 ECG 데이터를 시각화된 그림을 그려줌
     *
     * @param target
     */
    public final void drawFrame(Canvas target) {

        //clip bound 설정 (그리기 범위 설정)
        target.getClipBounds(clipBounds);

        // 일시정지 중 데이터 길이가 2분 단위가 되면 재생을 재개
        if (paused && dataManager != null && (long) ((dataManager.getLatestTimestamp() - dataManager.startTimestamp) % (60 * 2 * 1000)) == 0) {
            // Resumes when the span from startTimestamp to the newest sample is an exact multiple
            // of 120000 ms; setPause(false) also resets the scroll total and the scale detector.
            setPause(!paused);
        }

        // 실시간 재생
        if (dataManager != null && streaming && !paused) {

            // Playback time trails the wall clock by 3000 ms plus timeOffset. This is skipped
            // while paused, so lastTime then changes only through setLastTime.
            long newTime = System.currentTimeMillis() - 3000 - timeOffset;
            // timeOffset = System.currentTimeMillis() - 데이터 시간

            final long startTimestamp = dataManager.startTimestamp;
            final long latestTimestamp = dataManager.getLatestTimestamp();
            // With a single timestamp there is nothing to catch up to, so no correction is made.
            if (startTimestamp != latestTimestamp) {

                if (newTime > latestTimestamp) { // 재생 시간이 최신 데이터보다 앞서면 최신 데이터 시간에 맞춤
                    // Playback that has run past the newest sample is held there. timeOffset grows
                    // by 10 ms once every 11 such frames, with shiftCount counting down the 10
                    // frames between steps.
                    if (shiftCount > 0) shiftCount--;
                    else {
                        // 실시간 재생시간 보정
                        timeOffset += 10;
                        shiftCount = 10;
                    }

                    newTime = latestTimestamp;
                } else if (newTime > startTimestamp && newTime < latestTimestamp - 4500.0) { // 재생 시간이 최신 데이터보다 4.5초 이상 뒤처지면
                    timeOffset -= 10;
                }
            }
            this.lastTime = newTime;
        }


        long screenLastTime;
        long lastTime;
        // Takes lastTime under the shared lock. screenLastTime is relative to recording start, so
        // the grid phase follows elapsed time rather than the absolute clock.
        synchronized (context) {
            lastTime = this.lastTime;
            if (dataManager == null) {
                screenLastTime = lastTime;
            } else {
                screenLastTime = lastTime - dataManager.startTimestamp;
            }
        }
        // 차트 배경 색깔 paint 설정 , 설정한 clipBound 크기대로 그려줌
        if (backgroundPaint == null) {
            return;
        }

        // 배경 그려줌
        target.drawRect(clipBounds, backgroundPaint);

        int width = clipBounds.width();
        int height = clipBounds.height();
        float currentZoom = getDrawingZoom();

        // Grid phase: elapsed time modulo 2000 ms, converted at 25 mm per second, so it repeats
        // every 50 mm, one major cell. For example 3500 ms gives 1500 ms, which is 37.5 mm.
        double offsetDouble = (double) (screenLastTime % 2000) / 1000 * 25;
        float offset = (float) offsetDouble;
        // Pixels per millimetre horizontally; with dpiX 265.404 and zoom 1 this is about 10.45.
        float trueWidth = (float) (dpiX * currentZoom / 25.4);

        // 세로 그리드
        {
            int i = 0;
            // mod is the phase in pixels. Whole 50 mm steps are subtracted until the first line is
            // at or right of the right edge. Lines are then laid leftwards 1 mm apart, every 5th
            // medium and every 50th major, so the grid slides left as time advances.
            float mod = offset * trueWidth;
            while (clipBounds.right + width - mod < clipBounds.right) {
                mod -= trueWidth * 50;
            }
            for (float j = clipBounds.right + width - mod; j > clipBounds.left; ++i, j = clipBounds.right + width - mod - i * trueWidth) {
                Paint paint;
                if (i % 50 == 0) paint = majorGridPaint;
                else if (i % 5 == 0) paint = mediumGridPaint;
                else paint = minorGridPaint;
                // y축
                target.drawLine(j, clipBounds.top, j, clipBounds.top + height, paint);
            }
        }

        // 가로 그리드 (중심선 위쪽)
        {
            int i = 0;
            // Lines go out from the centre in 1 mm steps, each recomputed from i so rounding does
            // not build up; the centre line is major because i is 0 there.
            for (int j = clipBounds.centerY(); j > clipBounds.top; ++i, j = clipBounds.centerY() - (int) (i / 25.4f * dpiY * currentZoom)) {
                Paint paint;
                if (i % 50 == 0) paint = majorGridPaint;
                else if (i % 5 == 0) paint = mediumGridPaint;
                else paint = minorGridPaint;

                // x axes
                target.drawLine(clipBounds.left, j, clipBounds.right, j, paint);
            }
        }

        // 가로 그리드 (중심선 아래쪽)
        {
            int i = 0;
            // Same spacing below the centre; the centre line is drawn by both loops.
            for (int j = clipBounds.centerY(); j < clipBounds.bottom; ++i, j = clipBounds.centerY() + (int) (i / 25.4f * dpiY * currentZoom)) {
                Paint paint;
                if (i % 50 == 0) paint = majorGridPaint;
                else if (i % 5 == 0) paint = mediumGridPaint;
                else paint = minorGridPaint;

                // x axes
                target.drawLine(clipBounds.left, j, clipBounds.right, j, paint);
            }
        }

        if (dataManager != null) {
            // Rebuilds points for the window ending at the lastTime snapshot before the trace is
            // drawn.
            updateWaveform(lastTime);

            // Fades the trace from the trans_white_background colour at the left edge to the main
            // colour at half the width; CLAMP keeps the right half fully coloured.
            tracePaint.setShader(new LinearGradient(0, 0, clipBounds.width() / 2, 0,
                    getResources().getColor(R.color.trans_white_background), getResources().getColor(R.color.main_color_2bcd9c)
                    , Shader.TileMode.CLAMP));

            synchronized (points) {
                // 실제 waveform 이 그려지는 부분
                if (points.size() > 0) {
                    // Segments join consecutive points; starting from the first point makes the
                    // first segment zero length.
                    Point last = points.get(0);
                    for (Point p : points) {
                        target.drawLine(last.x, last.y, p.x, p.y, tracePaint);
                        last = p;
                    }
                }
            }
            int l = clipBounds.left;
            width = clipBounds.width();
            int top = clipBounds.top;
            int left = clipBounds.left;
            int right = clipBounds.right;
            int bottom = clipBounds.bottom;

            width = clipBounds.width();
            if (grayZonePaint == null) {
                grayZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                grayZonePaint.setColor(getResources().getColor(R.color.main_color_e8e7e7));
            }
            final long endTime = this.lastTime;
            // Shading needs a non-empty window and a positive gray zone, which also keeps the
            // divisions below away from zero.
            if (endTime != windowStart && grayZoneSize > 0) {
                // The clear band is centred on the window. For windowStart 10000, end 14000, size
                // 2000 and width 1000 from left 0, it spans 11000 to 13000, so pixels 0 to 250 and
                // 750 to 1000 are shaded.
                long grayZoneStart = ((endTime + windowStart) / 2) - (grayZoneSize / 2);
                long grayZoneEnd = ((endTime + windowStart) / 2) + (grayZoneSize / 2);
                float start = left + (grayZoneStart - windowStart) * width / (endTime - windowStart);
                float end = left + (grayZoneEnd - windowStart) * width / (endTime - windowStart);

                target.drawRect(left, top, start, bottom, grayZonePaint);
                target.drawRect(end, top, right, bottom, grayZonePaint);

            }

            if (listener != null) {
                if (!dirty && (prevStartTime != windowStart || prevLastTime != lastTime)) {
                    prevStartTime = windowStart;
                    prevLastTime = lastTime;
                }
            }
            // Cleared after every frame that had a data manager; setLastTime sets it again when
            // the time actually changes.
            dirty = false;
        }

        if (dataManager != null && streaming) {
            // While streaming, asks for another frame; requestRedraw draws only when the draw loop
            // is not running.
            requestRedraw();
        }
    }

    /**
     * Locks the canvas only for a valid surface and draws under the holder lock. The finally block
     * posts any canvas that was locked, even when drawFrame throws.
     */
    public final void drawToSurface() {
        Canvas target = null;
        try {
            Surface surface = this.holder.getSurface();
            if (surface.isValid()) {
                target = this.holder.lockCanvas();
                if (target != null) {
                    synchronized (this.holder) {
                        drawFrame(target);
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
            if (target != null) {
                this.holder.unlockCanvasAndPost(target);
            }
        }
    }

    /**
     * Fetches the samples for the visible window and maps them to screen points, placing their
     * mean on the vertical centre.
     */
    public final void updateWaveform(final long lastTime) {
        final int top = clipBounds.top;
        final int left = clipBounds.left;
        final int bottom = clipBounds.bottom;

        final int width = clipBounds.width();
        final int height = clipBounds.height();

        float currentZoom = getDrawingZoom();
        // Window span: the width in pixels converted to millimetres, at 25 mm per second, divided
        // by zoom. For width 1080 at zoom 1 this is about 4134 ms; zoom 0.5 doubles it.
        milliSeconds = (long) (width / dpiX * 25.4f / 25 * 1000 / currentZoom);

        windowStart = lastTime - milliSeconds;

        int[] points;
        float div;
        synchronized (context) {
            if (dataManager != null) {
                // The local array shadows the points field; the field is written only through
                // this.points below.
                points = dataManager.getSamplesBetween(windowStart, lastTime);
                div = 2621.0f;
            } else {
                div = 1.0f;
                points = null;
            }
        }

        final int n;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        float sum = 0;
        int valCount = 0;
        if (points != null) {
            n = points.length;

            // Zero samples are left out of min, max and mean but are still plotted below.
            for (int i = 0; i < n; i++) {
                if (points[i] == 0) {
                    continue;
                }
                if (min > points[i]) {
                    min = points[i];
                }
                if (max < points[i]) {
                    max = points[i];
                }
                sum += points[i];
                valCount++;
            }
        } else {
            n = 0;
        }
        if (valCount > 0) {
            // Pixels per centimetre vertically (0.39370078 inches per centimetre) divided by the
            // fixed divisor, at the drawing zoom.
            float scale = dpiY * 0.39370078f * currentZoom / div;
            // With y = bottom - baseline - v*scale and top at 0, a sample equal to the mean lands
            // on height/2, and larger values plot higher.
            float targetBaseline = height / 2 - sum / valCount * scale;
            // 기준선 변화가 작으면 이전 기준선 유지
            if (Math.abs(baselineY - targetBaseline) > 25) {
                baselineY = targetBaseline;
            } else {
                targetBaseline = baselineY;
            }
            synchronized (this.points) {
                this.points.clear();
                for (int i = 0; i < points.length; i++) {
                    // Integer arithmetic spreads the n samples across the width in whole-pixel
                    // steps starting at left.
                    float x = (float) (left + (i * width / n));
                    float y = bottom - targetBaseline - points[i] * scale;
                    // Points outside the view are pinned to the top or bottom edge.
                    if (y > bottom) {
                        y = bottom;
                    }
                    if (y < top) {
                        y = top;
                    }
                    this.points.add(new Point(x, y));
                }
            }
        } else {
            // With no non-zero samples the trace is emptied rather than left stale.
            synchronized (this.points) {
                this.points.clear();
            }
        }
    }

    public float getDrawingZoom() {
        // Truncates to one decimal, e.g. 1.27 becomes 1.2, so small pinch changes alter the
        // drawing only when they cross a tenth.
        return (int) (zoom * 10) / 10.f;
    }

    public void setEventVisible(boolean visible) {
    }


    /**
     * Draws at once on the caller's thread only when the draw loop isn't running; otherwise the
     * loop's next pass shows the change.
     */
    public final void requestRedraw() {
        if (!running) {
            drawToSurface();
        }
    }

    /**
     * All three grid paints share the body colour and differ only in stroke width: the default, 2
     * and 3.
     */
    public final void initGridPaints() {

        final int bodyColor = getResources().getColor(R.color.main_color_e8e7e7);

        minorGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minorGridPaint.setColor(bodyColor);

        mediumGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mediumGridPaint.setColor(bodyColor);
        mediumGridPaint.setStrokeWidth(2); // 두께

        majorGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        majorGridPaint.setColor(bodyColor);
        majorGridPaint.setStrokeWidth(3);

        final int bodyFontSize = getResources().getDimensionPixelSize(R.dimen.event_font_size);

        // waveform tracePaint 설정
        tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tracePaint.setColor(getResources().getColor(R.color.main_color_2bcd9c));
        tracePaint.setStrokeWidth(4);
        tracePaint.setTextSize(bodyFontSize);
        tracePaint.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(R.color.main_color_e8e7e7));
        invalidate();
    }

    public final void initLabelPaints(int labelColor, int bodyColor) {
        final int labelFontSize = getResources().getDimensionPixelSize(R.dimen.event_font_size);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(labelColor);
        labelPaint.setStrokeWidth(5);
        labelPaint.setTextSize(labelFontSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setColor(bodyColor);

        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setColor(labelColor);
        infoPaint.setTextSize(20);
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Sets the right-edge time under the shared lock and marks the view dirty only on a real
     * change; the redraw request runs after the lock is released.
     */
    public void setLastTime(final long lastTime) {
        synchronized (context) {
            if (this.lastTime != lastTime) {
                this.lastTime = lastTime;
                dirty = true;
            }

        }
        requestRedraw();

    }

    public long getMilliSeconds() {
        return milliSeconds;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes as given, whatever the mode.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Created lazily because setPause(false) drops it.
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleListener());
        }

        scaleDetector.onTouchEvent(event);
        // Events count as handled while a pinch is in progress; otherwise the gesture detector
        // decides.
        return scaling || gestureDetector.onTouchEvent(event);
    }


    @Override
    public final void run() {
        // Loops until running is cleared by surfaceDestroyed or setStreamingSignal(false), drawing
        // about every 30 ms plus draw time; an interrupt is printed and the loop goes on.
        this.running = true;
        while (this.running) {
            drawToSurface();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swapping managers resets timeOffset and lastTime and empties the trace, so no points from
     * the old source are drawn.
     */
    public void setECGDataManager(EcgDataManager dataManager) {
        synchronized (context) {
            this.dataManager = dataManager;
            timeOffset = 0;
            this.lastTime = 0;
        }
        synchronized (points) {
            points.clear();
        }
        requestRedraw();
    }

    public void setGrayZoneSize(long value) {
        synchronized (context) {
            grayZoneSize = value;
        }
        requestRedraw();
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Pausing sets timeOffset to now minus the newest sample, so on resume playback starts at that
     * sample minus 3000 ms plus the time spent paused.
     */
    public void setPause(boolean paused) {

        this.paused = paused;
        if (this.paused) {
            if (dataManager != null) {
                long currentTimeMillis = System.currentTimeMillis();
                long latestTimestamp = dataManager.getLatestTimestamp();
                if (currentTimeMillis > latestTimestamp) {
                    timeOffset = currentTimeMillis - latestTimestamp; // timeOffset을 현재 시간과 ecg 데이터 시간의 차로 설정
                }
            }
        } else {
            // Resuming clears the scroll total and drops the scale detector; onTouchEvent makes a
            // new one.
            scrollAccum = 0;
            scaleDetector = null;
        }
        requestRedraw();
    }

    /**
     * Starting creates a draw thread only if none is held; stopping clears running and releases
     * the thread reference without waiting for it to end.
     */
    public void setStreamingSignal(boolean streaming) {
        this.streaming = streaming;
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

    /**
     * Clamps to minZoom and maxZoom, 0.5 and 1.5 by default.
     */
    public void setZoom(float zoom) {
        if (zoom < minZoom) {
            zoom = minZoom;
        } else if (zoom > maxZoom) {
            zoom = maxZoom;
        }
        this.zoom = zoom;

        requestRedraw();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Logger.debug("ECGPaperForCheckView", "surfaceChanged()");
        if (dataManager != null) {
            final long currentTimeMillis = System.currentTimeMillis();
            final long latestTimestamp = dataManager.getLatestTimestamp();
            // Aligns playback so the next frame shows the newest sample minus 3000 ms; skipped
            // when there is no data yet or the newest sample is stamped ahead of the clock.
            if (dataManager.getLatestTimestamp() > 0 && currentTimeMillis > latestTimestamp) {
                timeOffset = currentTimeMillis - latestTimestamp;
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Restarts the loop after the surface comes back, since the old thread ends once running
        // is false.
        if (drawThread == null || !drawThread.isAlive()) {
            drawThread = new Thread(this);
            drawThread.start();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder ignored) {
        Logger.info("ECGPaperForCheckView", "surfaceDestroyed() :: Thread stop");
        // running must be cleared before join, or join would wait on a loop that never exits;
        // joining ensures no frame locks the surface after it is gone.
        this.running = false;
        try {
            if (this.drawThread != null) {
                this.drawThread.join();
            }
            if(dataManager != null) {
                // Clears the data manager and the trace, so the next surface starts empty.
                dataManager.clear();
            }
            synchronized (points) {
                points.clear();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final class ScrollTask implements Runnable {
        @Override
        public void run() {
            final long start = ECGPaperForCheckView.this.windowStart;
            final long halfSpan = (ECGPaperForCheckView.this.lastTime - start) / 2;
        }
    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            final float ratio = detector.getScaleFactor();
            // Zoom scales multiplicatively with the pinch factor, and setZoom clamps it.
            float newZoom = getZoom() * ratio;
            setZoom(newZoom);
            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            // While set, onTouchEvent reports events as handled without asking the gesture
            // detector.
            scaling = true;
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent e) {
            // Returning true lets the detector keep the gesture and report scrolls and double
            // taps.
            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            // Toggles pause only while streaming and once the manager holds more than one
            // timestamp.
            if (streaming) {
                if (dataManager != null && dataManager.startTimestamp != dataManager.getLatestTimestamp()) {
                    setPause(!paused);
                }
            }
            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (paused) {
                // Converts the scroll from pixels to milliseconds with the same scale as the
                // window: 100 pixels at zoom 1 is about 382 ms.
                long distance = (long) (distanceX / dpiX * 25.4f / 25 * 1000 / getDrawingZoom());
                scrollAccum += distance;
                // The new distance is added before this check, so scrolling back can bring the
                // total under 80000 ms and let the view move again.
                if (Math.abs(scrollAccum) >= 80000) {
                    return paused;
                }
                long lastTime;
                synchronized (context) {
                    distance = Math.abs(distance);
                    // Dragging right (negative distanceX) moves back in time, stopping half a
                    // window after recording start.
                    if (distanceX < 0) { // onScroll to left
                        lastTime = (ECGPaperForCheckView.this.lastTime - distance);
                        if (ECGPaperForCheckView.this.dataManager != null && lastTime < (ECGPaperForCheckView.this.dataManager.startTimestamp + getMilliSeconds() / 2)) {
                            lastTime = ECGPaperForCheckView.this.dataManager.startTimestamp + getMilliSeconds() / 2;
                        }
                    } else { // onScroll to right
                        // Dragging left moves forward, up to half a window past the newest sample.
                        lastTime = ECGPaperForCheckView.this.lastTime + distance;
                        if (ECGPaperForCheckView.this.dataManager != null && lastTime > (ECGPaperForCheckView.this.dataManager.getLatestTimestamp() + getMilliSeconds() / 2)) {
                            lastTime = ECGPaperForCheckView.this.dataManager.getLatestTimestamp() + getMilliSeconds() / 2;
                        }
                    }
                }
                // Applied after the lock is released; setLastTime marks the view dirty and asks
                // for a redraw.
                setLastTime(lastTime);
                if (listener != null && windowStart != 0) {
                    ECGPaperForCheckView.this.getHandler().removeCallbacks(scrollTask);
                    ECGPaperForCheckView.this.getHandler().postDelayed(scrollTask, 100);
                }
            }
            // Scrolls are consumed only while paused.
            return paused;
        }

    }

    /**
     * Mutable screen coordinate pair used for the trace vertices.
     */
    public final class Point {

        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public interface ViewListener {
    }
}
