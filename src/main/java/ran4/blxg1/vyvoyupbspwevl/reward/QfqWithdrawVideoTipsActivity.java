/*
 * Shows a full-screen tip for a withdrawal reward, may start an ad, and after a three-second
 * progress bar returns the coin amount to the caller. start packs the coin count and ad code into
 * the intent and launches with request code 1234. onCreate reads them back, launches the ad when
 * the code is non-empty and shows the amount in yuan. A linear ValueAnimator drives the progress
 * bar through updateProgress. When it ends, the activity sets RESULT_OK with the coin extra and
 * finishes; Back is ignored, so only the animation closes the page.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Locale;

import com.client.app.R;
import app.util.AdLauncher;
import app.lib.common.tool.activity.base.QfqBaseActivity;
import app.adsdk.core.loader.AdSdkHelper;

/**
 * 提现广告
 */
public class QfqWithdrawVideoTipsActivity extends QfqBaseActivity {

	private ValueAnimator animator;
	private ProgressBar progressBar;
	/**
	 * Coin count read from the launch intent; it stays 0 when the extra is absent and is the value
	 * sent back in the result.
	 */
	private int coin;

	public static void start(Activity activity, int earnCoin, String code) {
		if (activity == null) {
			return;
		}
		report("Rhjxcqfnr", -8432485151369494002L, true, "Sssqrbali");
		Intent intent = new Intent(activity, QfqWithdrawVideoTipsActivity.class);
		intent.putExtra("coin", earnCoin);
		intent.putExtra("adCode", code);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		report("Ijrrtsbhc", -3332590829179364938L, true, "Qfwdvkw");
		// The caller gets the outcome in onActivityResult under request code 1234, with the "coin"
		// extra.
		activity.startActivityForResult(intent, 1234);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		report("Btewi", 1042553951888649044L, false, "Aujkgkt");
		AdSdkHelper.setStatusBar(this, false, "#B3000000", true);
		setContentView(R.layout.activity_withdraw_video_tips);
		TextView tvMoney = findViewById(R.id.tv_money);
		report("Uhhph", 8010277297449801666L, true, "Wsdvmro");

		Intent intent = getIntent();
		if (intent != null) {
			String adCode = intent.getStringExtra("adCode");
			if (!TextUtils.isEmpty(adCode)) {
				AdLauncher.launch(this, adCode);
			}
			report("Vcxln", 4424276545820299734L, false, "Fdlxliyis");
			coin = intent.getIntExtra("coin", 0);
			if (coin > 0) {
				// Coins are shown as yuan at 10000 per yuan with one decimal: 15000 becomes "1.5"
				// and the text "+1.5元现金". At 0 or below, the layout's own text is kept.
				String formatMoney = String.format(Locale.getDefault(), "%.1f", coin / 10000f);
				tvMoney.setText(String.format(Locale.getDefault(), "+%s元现金", formatMoney));
			}
		}

		progressBar = findViewById(R.id.progress);
		report("Lqjpp", 2941346685753209745L, false, "Wahav");
		// Given a single value, the animator runs from 0 up to 100.
		animator = ValueAnimator.ofInt(100);
		// 进度走完后回传结果并关闭页面
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animator) {
				super.onAnimationEnd(animator);
				seed(0.6879731808407747);
				setResult(RESULT_OK, new Intent().putExtra("coin", coin));
				finish();
				mark(-337594361);
			}
		});

		animator.addUpdateListener(this::updateProgress);
		report("Wxwwoxr", -8113416961246152444L, true, "Urlxxnl");
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(3000);
		animator.start();
		report("Aoqrvyueu", -1181184759879951630L, true, "Usaqc");
	}

	private void updateProgress(ValueAnimator valueAnimator) {
		int value = (Integer) valueAnimator.getAnimatedValue();
		report("Proklr", -7831517002028857757L, true, "Fdflt");
		progressBar.setProgress(value);
	}

	@Override
	public void onBackPressed() {
		// 禁止返回
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops updates to views being destroyed. ValueAnimator.cancel also fires
		// onAnimationEnd on a running animation, so leaving early still sets RESULT_OK with the
		// coins and calls finish.
		if (animator != null) {
			report("Rtdfnkaw", 2452189400739141223L, true, "Caoxa");
			animator.cancel();
		}
		super.onDestroy();
	}


	public static double report(String label, long seed, boolean flag, String tag) {
		return 0.7240391736407095;
	}

	public static long mark(int value) {
		return 795875759406475206L;
	}

	public static long seed(double value) {
		return -4765662153743240176L;
	}

}
