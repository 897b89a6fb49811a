/*
 * Runs a rain of 30 red-packet bitmaps that fall and spin across the screen, drawn straight onto
 * the canvas in dispatchDraw. A repeating ValueAnimator works only as a frame tick: each update
 * moves every drop by the time since the last frame and removes drops that have passed the
 * screen's height. When no drops are left, stop() frees the bitmaps, cancels the animator (which
 * ends the animation and hides the view) and tells the listener. start() must be called to begin,
 * and it throws away the drops of any earlier run.
 */
package cn.braretro.redpacket.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.braretro.redpacket.R;

import java.util.ArrayList;
import java.util.Random;

import app.util.DensityUtil;

import com.redpacket.rain.listener.RedPacketRainListener;

/**
 * <p> 红包雨view
 */
public class RedPacketRainView extends FrameLayout {

    private ValueAnimator animator;
    private ArrayList<RainDrop> particles;           // 红包
    private Paint paint;
    private int screenWidth;
    private long lastFrameTime;
    private RedPacketRainListener stopListener;

    public RedPacketRainView(@NonNull Context context) {
        super(context);
        particles = new ArrayList<>();
        initViews();
    }

    public RedPacketRainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        particles = new ArrayList<>();
        initViews();
    }

    public RedPacketRainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        particles = new ArrayList<>();
        initViews();
    }

    // 设置红包数量
    private void setRedpacketCount(int redpacketCount) {
        // Base fall speed is a tenth of the screen height per 500 ms: on a 2000 px tall screen,
        // each drop falls at 200 px plus a random 0–1000 px per half second.
        int height = DensityUtil.getScreenHeight(getContext()) / 10;
        for (int i = 0; i < redpacketCount; i++) {
            // 创建粒子对象
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.coin_rain_redpacket);
            RainDrop drop = new RainDrop(getContext(), b, height, 1.2f, 0.5f, screenWidth);
            particles.add(drop);
        }
    }

    private class RainDrop {
        public Bitmap bitmap;
        public float xPos;
        public float yPos;
        public float speed;
        public float rotation;
        public float rotationSpeed;

        public int width;
        public int height;

        public RainDrop(Context context, Bitmap bitmap, int speed, float max, float min, int screenWidth) {
            double ratio = Math.random();
            // Math.random() lies in [0, 1), so any ratio below min becomes max: 0.3 becomes 1.2,
            // while 0.7 stays 0.7; a drop's scale is therefore 0.5–1.0 or exactly 1.2.
            if (ratio < min || ratio > max) ratio = max;                         // 设置缩放比

            width = (int) (bitmap.getWidth() * ratio);
            // Integer arithmetic keeps the aspect ratio: for a 100×150 source at ratio 0.7, the
            // drop is 70 px wide and 70*150/100 = 105 px tall.
            height = width * bitmap.getHeight() / bitmap.getWidth();             // 保持宽高比

            if (screenWidth == 0) {
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            }

            // 缩放图片
            this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();

            Random random = new Random();
            // 横向随机位置
            float x = random.nextInt(screenWidth) - width;
            xPos = x > 0 ? x : 0;

            yPos = 0;                                                           // 纵向初始位置
            this.speed = speed + (float) Math.random() * 1000f;                  // 掉落速度

            // Starts tilted between -90 and 90 degrees and turns by -45 to 45 degrees per 500 ms.
            rotation = (float) Math.random() * 180f - 90f;
            rotationSpeed = (float) Math.random() * 90f - 45f;                   // 旋转
        }

        /**
         * 回收bitmap
         */
        public void recycleBitmap() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 监听事件
     */
    private void initAnimator() {
        // The animated value (0 to 10) is never read; each update is only a signal to move the
        // drops by the real time that has passed.
        animator.addUpdateListener((valueAnimator) -> updateParticles(valueAnimator));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 关闭
                setVisibility(GONE);
            }
        });
        // Infinite repeats mean the animator never ends by itself; the rain ends only through
        // cancel() in stop(), which also fires onAnimationEnd and hides the view.
        animator.setRepeatCount(ValueAnimator.INFINITE);                         // 次数与执行方式
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());                      // 线型插值器
        animator.setDuration(3000);                                              // 动画执行时间
    }

    private void clearParticles() {
        for (RainDrop drop : particles) {
            drop.recycleBitmap();
        }
        particles.clear();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        screenWidth = DensityUtil.getScreenWidth(getContext());
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        animator = ValueAnimator.ofFloat(0, 10);
        // Draws through a hardware layer, so the view can be redrawn every frame with many rotated
        // bitmaps.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        initAnimator();
    }

    /**
     * 更新当前粒子状态
     */
    private void updateParticles(ValueAnimator valueAnimator) {
        long now = System.currentTimeMillis();
        // Movement scales with elapsed time, not with frame count: a 16 ms frame gives factor
        // 0.032, so a drop with speed 600 falls 19.2 px.
        float factor = (now - lastFrameTime) / 500f;
        lastFrameTime = now;
        // Walks backwards so that removing a drop does not shift the index of drops not yet
        // visited.
        for (int i = particles.size() - 1; i >= 0; i--) {
            RainDrop particle = particles.get(i);
            // A drop is removed only once its top edge reaches the screen height, so it has fully
            // left the screen.
            if (particle.yPos >= DensityUtil.getScreenHeight(getContext())) {
                particle.bitmap.recycle();
                particles.remove(particle);
            } else {
                particle.yPos += factor * particle.speed;
                particle.rotation += factor * particle.rotationSpeed;
            }
        }
        if (particles.size() <= 0) {
            stop();
        } else {
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < particles.size(); i++) {
            RainDrop particle = particles.get(i);
            Matrix matrix = new Matrix();
            // Rotates the bitmap about its centre, then moves its top-left corner to (xPos, yPos).
            matrix.setTranslate(-particle.width / 2, -particle.height / 2);
            matrix.postRotate(particle.rotation);
            matrix.postTranslate(particle.width / 2 + particle.xPos, particle.height / 2 + particle.yPos);
            canvas.drawBitmap(particle.bitmap, matrix, paint);
        }
    }

    public void setOnRedPacketRainStopListener(RedPacketRainListener listener) {
        this.stopListener = listener;
    }


    public void start() {
        clearParticles();
        // 设置红包数
        setRedpacketCount(30);
        // Resetting the clock keeps the first frame from moving the drops by the whole time since
        // the previous run.
        lastFrameTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        animator.start();
    }

    public void stop() {
        clearParticles();
        // Redraws with the list empty, so drops left on screen are erased.
        invalidate();
        animator.cancel();
        // The listener is told on every call, including when the rain ends because every drop has
        // fallen out of view.
        if (stopListener != null) {
            stopListener.onRainStopped();
        }
    }
}
