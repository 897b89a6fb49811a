/*
 * Moves the view back and forth across its parent's visible area, or across a range the caller
 * sets, in straight diagonal legs that bounce off the edges. Each leg is a value animator over X.
 * Its update listener derives Y from the distance covered and a random angle, and cancels the leg
 * when Y reaches the top or bottom bound. The end listener then starts the next leg unless
 * stopMoving has set the stopped flag. Visibility changes start and stop the motion, and an
 * observed lifecycle pauses it on stop and resumes it on resume.
 */
package ran4.blxg1.vyvoyupbspwevl.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Random;

public class QfqFloatLayout extends FrameLayout {
    private final Random random = new Random();
    // 运动范围
    private final Rect movingRange;
    /**
     * Y at the start of the current leg; each frame's Y is an offset from it.
     */
    private int baseY;
    private int startX;
    private int endX;
    // 运动角度
    private int angle = 60;
    /**
     * Vertical direction, flipped by the update listener at a bound and kept from one leg to the
     * next.
     */
    private boolean movingUp;
    // x轴运动时长
    private long maxDuration = 5000L;
    private ValueAnimator animator;
    /**
     * True while the current leg runs toward the left edge; set by updateDirection.
     */
    private boolean movingForward;
    /**
     * Guards startMoving so a second start is ignored while a run is active.
     */
    private boolean moving;
    /**
     * Set by stopMoving so the end listener clears moving instead of chaining another leg.
     */
    private boolean stopped;
    private LifecycleObserver lifecycleObserver;

    public QfqFloatLayout(@NonNull Context context) {
        this(context, null);
    }

    public QfqFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QfqFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QfqFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        movingRange = new Rect();
        setTranslationZ(10);
    }

    /**
     * Runs once the range is known. With show true the view first jumps to a random spot. Making
     * it visible goes through the overridden setVisibility, whose startMoving call returns at once
     * because moving is already true.
     */
    private void resetAndStart(boolean show) {
        ensureMovingRange();
        if (show) {
            setRandomPosition();
        }
        setVisibility(VISIBLE);
        startAnimation();
    }

    private void startAnimation() {
        // Without free space on both axes there is nowhere to move, so no animator is created and
        // the run ends here, letting a later start try again.
        if (movingRange.width() <= getWidth() || movingRange.height() <= getHeight()) {
            moving = false;
            return;
        }
        // An old leg has its listeners removed before it is cancelled, so this cancel does not
        // reach the end listener and chain a second leg.
        if (animator != null) {
            animator.removeAllListeners();
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
        baseY = (int) getY();
        // Angle from the vertical, drawn from 30 to 69 degrees for every leg.
        angle = random.nextInt(40) + 30;
        updateDirection();
        // Only X is animated, from startX to endX; Y is computed in each frame by the update
        // listener.
        animator = ObjectAnimator.ofInt(startX, endX);
        int distanceX = Math.abs(startX - endX);
        // Duration scales with the distance, so the X speed stays the same. Example: left 0, right
        // 1080, width 180 and distance 450 give 450/900 × 5000 = 2500 ms.
        long duration = (long) (1f * distanceX / (movingRange.right - movingRange.left - getWidth()) * maxDuration);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            int curX = (int) animation.getAnimatedValue();
            setX(curX);
            int absDeltaX;
            // absDeltaX is the distance covered so far, positive in either direction.
            if (movingForward) {
                absDeltaX = startX - curX;
            } else {
                absDeltaX = curX - startX;
            }
            // Y moves by absDeltaX / tan(angle) from baseY. At 45 degrees, 100 px of X gives 100
            // px of Y; at 60 degrees it gives about 57 px after truncation.
            int newY = (int) (movingUp ? baseY - absDeltaX / Math.tan(Math.toRadians(angle)) : baseY + absDeltaX / Math.tan(Math.toRadians(angle)));
            setY(newY);
            // At the bottom bound the direction flips to up and the leg is cancelled, so the end
            // listener starts a new leg from this point with a fresh angle.
            if (!movingUp) {
                if (newY >= movingRange.bottom - getHeight()) {
                    movingUp = true;
                    animator.cancel();
                }
            }
            // This runs after the downward check, so a flip in the same frame is tested against
            // the top bound too.
            if (movingUp) {
                if (newY <= movingRange.top) {
                    movingUp = false;
                    animator.cancel();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cancel also reaches onAnimationEnd, so only the stopped flag separates a bounce
                // from a real stop. The moving flag is cleared here, or where no leg can start.
                if (!stopped) {
                    startAnimation();
                } else {
                    moving = false;
                }
            }
        });
        animator.start();
    }

    /**
     * Horizontal direction is reversed only when X sits exactly on an edge, where a leg that ran
     * to completion leaves it. A leg cut short by a vertical bounce keeps its direction and runs
     * on toward the same edge.
     */
    private void updateDirection() {
        int width = getWidth();
        float curX = getX();
        if (curX == movingRange.left) {
            movingForward = false;
        }
        if (curX == movingRange.right - width) {
            movingForward = true;
        }
        startX = (int) curX;
        if (movingForward) {
            endX = movingRange.left;
        } else {
            endX = movingRange.right - width;
        }
    }

    /**
     * With no range set, the parent's visible rectangle is used. The parent must be a ViewGroup
     * and already laid out.
     */
    private void ensureMovingRange() {
        if (movingRange.isEmpty()) {
            ((ViewGroup) getParent()).getLocalVisibleRect(movingRange);
        }
    }

    /**
     * Picks X in [left, left + xRange) so the view fits inside the range, and Y likewise. An axis
     * with no free space keeps its position. Example: left 0, right 1080 and width 180 give xRange
     * 900 and an X from 0 to 899.
     */
    private void setRandomPosition() {
        int width = getWidth();
        int height = getHeight();
        int right = movingRange.right;
        int bottom = movingRange.bottom;
        int xRange = right - movingRange.left - width;
        int yRange = bottom - movingRange.top - height;
        if (xRange > 0) {
            int newX = movingRange.left + random.nextInt(xRange);
            setX(newX);
        }
        if (yRange > 0) {
            int newY = movingRange.top + random.nextInt(yRange);
            setY(newY);
        }
    }

    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        if (Lifecycle.Event.ON_RESUME == event) {
            resumeMoving();
        } else if (Lifecycle.Event.ON_STOP == event) {
            pauseMoving();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopMoving();
    }

    /**
     * 设置Float从左边移动到右边的时长
     */
    public void setMaxDuration(long maxDuration) {
        // Takes effect from the next leg, since each leg's duration is computed when that leg
        // starts.
        this.maxDuration = maxDuration;
    }

    public void setMovingRange(Rect movingRange) {
        // A null or empty rect is ignored; if no range is held yet, the parent's visible area is
        // taken when motion starts.
        if (movingRange == null || movingRange.isEmpty()) {
            return;
        }
        this.movingRange.set(movingRange);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE cancels motion. VISIBLE clears stopped and starts a run,
        // which returns at once if one is already active.
        if (visibility != VISIBLE) {
            stopMoving();
        } else {
            stopped = false;
            startMoving(true);
        }
    }

    public void pauseMoving() {
        // Pausing keeps the current leg and position for resumeMoving; it does nothing before the
        // first leg exists.
        if (animator != null && !animator.isPaused()) {
            animator.pause();
        }
    }

    public void observeLifecycle(Lifecycle lifecycle) {
        if (lifecycle == null) {
            return;
        }
        // The earlier observer is removed from this lifecycle before the new one is added, so
        // repeated calls with the same lifecycle register it once.
        if (lifecycleObserver != null) {
            lifecycle.removeObserver(lifecycleObserver);
            lifecycleObserver = null;
        }
        lifecycle.addObserver(lifecycleObserver = (LifecycleEventObserver) (source, event) -> onLifecycleEvent(source, event));
    }

    /**
     * @param hide true: 首次显示前会切换位置，隐藏当前view以免没有更新位置前展示到旧位置
     */
    public void startMoving(boolean hide) {
        if (moving) {
            return;
        }
        moving = true;
        stopped = false;
        // Hiding goes through setVisibility, which sets stopped and cancels any current animator;
        // stopped is cleared again when resetAndStart makes the view visible.
        if (hide) {
            setVisibility(INVISIBLE);
        }
        // With no range yet, the start waits for the next global layout so the parent's rect and
        // this view's size are known. The listener removes itself so it fires once.
        if (movingRange.isEmpty()) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    resetAndStart(hide);
                }
            });
        } else {
            resetAndStart(hide);
        }
    }

    public void resumeMoving() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    public void stopMoving() {
        // Set before cancel so that the end listener cancel triggers clears moving instead of
        // chaining a leg.
        stopped = true;
        if (animator != null) {
            animator.cancel();
        }
    }
}
