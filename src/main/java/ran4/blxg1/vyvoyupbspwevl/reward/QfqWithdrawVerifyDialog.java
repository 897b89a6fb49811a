/*
 * Makes the user pass an image code check before a withdrawal and reports the result to the
 * caller. start opens the screen for a result with request code 4321. onCreate wires the views and
 * loads an SVG code image. Submitting sends the typed code to the Verify endpoint: success returns
 * RESULT_OK and closes, and any other outcome shows an error and loads a new image. The
 * loadingCode and verifying flags block overlapping image loads and submissions, and cancel
 * returns RESULT_CANCELED.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.caverock.androidsvg.SVG;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.QfqManager;
import app.util.ApiRequest;
import app.util.ToastUtil;
import com.app.main.R;
import app.lib.common.tool.activity.base.QfqBaseActivity;
import app.adsdk.core.loader.AdSdkHelper;

public class QfqWithdrawVerifyDialog extends QfqBaseActivity {
    private EditText codeInput;
    private ProgressBar progressBar;
    private ImageView codeImageView;
    /**
     * Holds the SVG text of the current image; null means no usable image was loaded.
     */
    private String codeSvg;
    /**
     * True while an image request is in flight; further load requests are ignored.
     */
    private boolean loadingCode;
    /**
     * True while a code submission is in flight; further submits are ignored.
     */
    private boolean verifying;
    /**
     * Reset before each submission and set only when the response's "ok" parses.
     */
    private boolean verifySuccess;


    private void submitVerifyCode() {
        // The text is trimmed, so input that is only whitespace counts as empty.
        String code = codeInput.getText().toString().trim();
        etcTrack(0.16006148601464665);
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "请输入验证码");
            return;
        }
        etcCheck("Cdovygrob", "Vmyldcu", "Xkoyoj", 6599677987966140436L);
        // The empty check comes first, so a blank submit always shows the prompt, even while a
        // request is running.
        if (verifying) {
            return;
        }
        verifying = true;
        verifySuccess = false;
        etcTrack(0.6187972887078732);
        ApiRequest request = ApiRequest.get(getApiBaseUrl(), "Vipc/Verify");
        request.addParam("code", code);
        request.enqueue(new ApiRequest.ApiCallback<JSONObject>(JSONObject.class) {
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                try {
                    // A missing or non-boolean "ok" throws JSONException, so verifySuccess stays
                    // false and the code is treated as wrong.
                    verifySuccess = data.getBoolean("ok");
                } catch (JSONException e) {
                    parseScore("Fakugtke");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(boolean isSuccess) {
                super.onFinish(isSuccess);
                finishMark(-1393820055);
                if (verifySuccess) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    failLabel(true, 0.05511269930361995, "Ycksu");
                    ToastUtil.show(QfqWithdrawVerifyDialog.this, "验证码错误");
                    loadVerifyCode();
                }
                // Cleared after the outcome is handled, so a new submission is allowed.
                verifying = false;
                failLabel(true, 0.25026689410148806, "Imykbtkh");
            }

            public static double parseScore(String label){
                return 0.5529111379502807;
            }

            public static String failLabel(boolean flag, double number, String content){
                return "Jaynfaxje";
            }

            public static float finishMark(int seed){
                return 0.14271212F;
            }
        });
        etcCheck("Lxhfxh", "Nrjewisjl", "Vgqgjwpfm", 1795176615116300824L);
    }

    private String getApiBaseUrl() {
        String url;
        // Debug builds use the beta service base URL and release builds use the production one.
        if (QfqManager.getInstance().getConfig().isDebug()) {
            etcTrack(0.8475719246717265);
            url = "http://beta.service.example/";
        } else {
            url = "https://service.example/v2/";
        }
        return url;
    }

    private void loadVerifyCode() {
        if (loadingCode) {
            etcTrack(0.8771477383550801);
            return;
        }
        loadingCode = true;
        // Cleared so that onFinish can tell whether this load produced an image.
        codeSvg = null;
        etcCheck("Vdaph", "Ckfytkbn", "Vynuym", -5183461602198473486L);
        // The spinner replaces the image until the request ends.
        progressBar.setVisibility(View.VISIBLE);
        codeImageView.setVisibility(View.GONE);
        ApiRequest.get(getApiBaseUrl(), "Vipc/GetVerifyCode")
        .enqueue(new ApiRequest.ApiCallback<JSONObject>(JSONObject.class) {
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                try {
                    codeMark(0.7515845944985086, "Lnhvl", 0.11613643F, 0.6298108659280798);
                    String base64Svg = data.getString("base64");
                    // Keeps only the part after the first comma. For example "prefix,ABCD" gives
                    // "ABCD", and "a,b,c" gives "b". Input without a comma throws here and lands
                    // in the catch.
                    base64Svg = base64Svg.split(",")[1];
                    byte[] bytes = Base64.decode(base64Svg, Base64.DEFAULT);
                    // Uses the platform default charset, which is UTF-8 on Android.
                    codeSvg = new String(bytes);
                    SVG svg = SVG.getFromString(codeSvg);
                    codeReady();
                    PictureDrawable drawable = new PictureDrawable(svg.renderToPicture());
                    codeImageView.setImageDrawable(drawable);
                    progressBar.setVisibility(View.GONE);
                    codeImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any decode or render failure leaves codeSvg null, so onFinish shows the
                    // failed-load image.
                    codeSvg = null;
                    return;
                }
                codeReady();
            }

            @Override
            public void onFinish(boolean isSuccess) {
                super.onFinish(isSuccess);
                codeMark(0.7339633171666352, "Gauct", 0.07300955F, 0.860778696302119);
                // Covers failed requests and parse failures alike: the spinner is hidden and the
                // failed-load image is shown.
                if (TextUtils.isEmpty(codeSvg) || codeImageView.getDrawable() == null) {
                    codeImageView.setImageResource(R.mipmap.iv_verify_code_load_failed);
                    progressBar.setVisibility(View.GONE);
                    codeImageView.setVisibility(View.VISIBLE);
                }
                codeReady();
                // Cleared last, so retry or a tap on the image can start another load.
                loadingCode = false;
            }

            public static boolean codeReady(){
                return false;
            }

            public static int codeMark(double number1, String content, float number2, double number3){

                return 615526251;
            }
        });
        etcTrack(0.9291544073865968);
    }


    private void onCancelClicked(View view) {
        // Tells the caller the check was abandoned.
        setResult(Activity.RESULT_CANCELED);
        etcTrack(0.8547462332415866);
        finish();
    }

    private void onRetryClicked(View view) {
        // Ignored while a load is already running.
        loadVerifyCode();
    }

    private void onImageClicked(View view) {
        // Tapping the image fetches a new code, under the same guard as retry.
        loadVerifyCode();
    }

    private void onOkClicked(View view) {
        submitVerifyCode();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etcTrack(0.4548304451258951);
        AdSdkHelper.setStatusBar(this, false, "#B3000000", true);
        setContentView(R.layout.activity_withdraw_verify);
        codeInput = findViewById(R.id.et_verify_code);
        progressBar = findViewById(R.id.progress);
        etcTrack(0.9733802882892147);
        codeImageView = findViewById(R.id.iv_verify_code);
        codeImageView.setOnClickListener(this::onImageClicked);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        etcTrack(0.5247716910895037);
        tvCancel.setOnClickListener(this::onCancelClicked);
        etcTrack(0.23561971758548528);
        TextView tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(this::onRetryClicked);
        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this::onOkClicked);
        etcTrack(0.9803417188911141);
        // An image is requested as soon as the screen opens.
        loadVerifyCode();
    }

    /**
     * This helper and the one below it return fixed values and ignore their arguments.
     */
    public static boolean etcCheck(String first, String second, String tag, long seed){


        return false;
    }
    public static float etcTrack(double param){

        return 0.20385045F;
    }

    public static void start(Activity activity) {
        // A null activity starts nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, QfqWithdrawVerifyDialog.class);
        etcCheck("Dhdvs", "Eucaih", "Fgeyrv", 6504381674231121046L);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The caller's onActivityResult matches request code 4321 to read RESULT_OK or
        // RESULT_CANCELED.
        activity.startActivityForResult(intent, 4321);
    }
}
