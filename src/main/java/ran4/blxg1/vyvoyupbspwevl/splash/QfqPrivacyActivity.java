/*
 * Shows a privacy notice with tappable links to the privacy policy and user agreement, and returns
 * a result to the activity that opened it. ensurePrivacyAccepted returns true once acceptance is
 * stored in SpStore; otherwise it starts this screen for a result and returns false. Agreeing
 * finishes with RESULT_OK and stores the flag. Disagreeing either does the same, when the splash
 * config does not require agreement, or swaps to a second panel whose OK accepts and whose exit
 * finishes with RESULT_CANCELED.
 */
package ran4.blxg1.vyvoyupbspwevl.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.main.R;
import app.util.ActivityHelper;
import app.util.ActivityNavigator;
import app.util.ActivityUtil;

import vip.qqf.common.util.SpStore;

@SuppressWarnings("deprecation" )
public class QfqPrivacyActivity extends AppCompatActivity {

    private TextView positiveButton;
    private TextView negativeButton;
    private TextView contentView;
    private ImageView ivHeader;
    private TextView titleView;

    /**
     * True once finishWithResult has stored the flag, which it does only for RESULT_OK, so the key
     * records acceptance rather than mere display.
     */
    public static boolean hasShownPrivacy(Context context) {
        return SpStore.getBoolean(context, "HAS_SHOW_PRIVACY");
    }

    public static boolean ensurePrivacyAccepted(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (hasShownPrivacy(activity.getApplicationContext())) {
            return true;
        }
        // A false return only means the screen was launched; the user's choice reaches the caller
        // through onActivityResult for request code 70.
        ActivityUtil.startActivityForResult(activity, QfqPrivacyActivity.class, 70);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return false;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityHelper.applyStyle(this, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_privacy);
        ivHeader = findViewById(R.id.iv_header);
        ivHeader.setVisibility(View.GONE);
        titleView = findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);
        contentView = findViewById(R.id.tv_content);
        positiveButton = findViewById(R.id.tv_positive);
        negativeButton = findViewById(R.id.tv_negative);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        stringBuilder.append("本隐私政策将向您说明:\n");
        appendNewline(stringBuilder);
        stringBuilder.append(
                "1、为了让您能"
                        + "够正常使用本APP相关功能，我们将向你申请以下权限：存储空间、电话权限和地理位置"
                        + "等权限,您有权拒绝或者撤回授权；\n"
        );
        appendNewline(stringBuilder);

        stringBuilder.append("2、未经您同意，我们不会从第三方获取，共享或者对外提供您的信息；\n");
        appendNewline(stringBuilder);
        stringBuilder.append("3、我们会采取安全防护措施来保护您的隐私。\n");
        appendNewline(stringBuilder);
        stringBuilder.append("您可以查看完整的《隐私政策》和《用户服务协议》。如您同意，请点击下方按钮开始接受我们的服务。");


        // Indices 0 to 12 cover the heading line, its ten characters plus the colon and the
        // newline, set in 16 dp bold with a dark color.
        stringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 0, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0C0C0C")), 0, 12,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        LinkSpan policyLink = new LinkSpan() {

            @Override
            public void onClick(@NonNull View view) {
                ActivityNavigator.openPrivacyPolicy(QfqPrivacyActivity.this);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // 《隐私政策》
        stringBuilder.setSpan(policyLink,
                stringBuilder.length() - 38,
                stringBuilder.length() - 32,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        LinkSpan protocolLink = new LinkSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ActivityNavigator.openUserAgreement(QfqPrivacyActivity.this);
            }
        };

        // 《用户服务协议》
        stringBuilder.setSpan(protocolLink,
                stringBuilder.length() - 31,
                stringBuilder.length() - 23,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        contentView.setText(stringBuilder);
        // LinkMovementMethod routes taps on the ClickableSpans to their onClick; without it the
        // links are drawn but do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        positiveButton.setOnClickListener((v) -> onAgreeClick(v));

        negativeButton.setOnClickListener((v) -> onDisagreeClick(v));
    }

    private void onOkClick(View v) {
        finishWithResult(Activity.RESULT_OK);
    }

    private void appendNewline(SpannableStringBuilder stringBuilder) {
        // The newline carries a 4 dp size span, so the blank lines between points show as short
        // gaps rather than full text lines.
        stringBuilder.append("\n", new AbsoluteSizeSpan(4, true), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void checkAgreement() {
        QfqSplashConfig splashConfig = QfqSplashManager.getInstance().getConfig();
        // When agreement is not mandatory, declining still counts as acceptance: the result is
        // RESULT_OK and the flag is stored.
        if (!splashConfig.isMustAgreeProtocol()) {
            finishWithResult(Activity.RESULT_OK);
            return;
        }
        showProtocolContent();
    }

    private void showProtocolContent() {
        findViewById(R.id.ll_content_1).setVisibility(View.GONE);
        findViewById(R.id.ll_content_2).setVisibility(View.VISIBLE);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("需同意隐私政策、服务条款才能继续享受我们的服务\n\n" +
                "您的信任对我们非常重要！如您仍不同意本隐私政策与服务条例，很遗憾我们难以为您继续服务～");

        LinkSpan policyLink = new LinkSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ActivityNavigator.openPrivacyPolicy(QfqPrivacyActivity.this);
            }
        };
        // Offsets here are fixed: 3 to 7 is 隐私政策 and 8 to 12 is 服务条款, just after the 、 at index 7.
        stringBuilder.setSpan(policyLink,
                3,
                7,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        LinkSpan protocolLink = new LinkSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ActivityNavigator.openUserAgreement(QfqPrivacyActivity.this);
            }
        };
        stringBuilder.setSpan(protocolLink,
                8,
                12,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView content2 = findViewById(R.id.tv_content_2);
        content2.setText(stringBuilder);
        content2.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_exit_app).setOnClickListener((v) -> onExitClick(v));
        // OK on this panel accepts just as the first agree button does, storing the flag.
        findViewById(R.id.tv_ok).setOnClickListener((v) -> onOkClick(v));


    }

    private void onAgreeClick(View view) {
        finishWithResult(RESULT_OK);
    }

    private void onDisagreeClick(View view) {
        checkAgreement();
    }

    private void onExitClick(View view) {
        finishWithResult(RESULT_CANCELED);
    }


    private void finishWithResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            // Only acceptance is persisted; after RESULT_CANCELED the next ensurePrivacyAccepted
            // call shows the screen again.
            SpStore.putBoolean(getApplicationContext(), "HAS_SHOW_PRIVACY", true);
        }
        setResult(resultCode);
        finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Consuming back means the user cannot leave without choosing a button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared link style, a fixed blue with no underline; subclasses supply only onClick.
     */
    private static abstract class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.rgb(99, 169, 248));
            ds.setUnderlineText(false);
        }
    }
}
