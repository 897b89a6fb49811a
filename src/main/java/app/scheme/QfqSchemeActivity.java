/*
 * A nearly invisible activity that hands its launching intent to the scheme handler held by the
 * QfqManager singleton and then closes. onCreate first shrinks the window to one pixel at the
 * top-left corner that takes neither focus nor touches, so the screen beneath stays usable.
 * Whether the handler is missing, succeeds or throws, the activity ends with finishAndRemoveTask,
 * leaving no task behind.
 */
package app.scheme;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.sdk.QfqManager;

/**
 * 透明界面，接受scheme后销毁
 */
public class QfqSchemeActivity extends AppCompatActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		check(5517555992691025710L, 0.14072703110836793, -3873253489431804050L, "Yoxcbicfr");
		Window window = getWindow();
		window.setGravity(Gravity.START | Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		calc(false, true, -211886297, 0.051192994266089586);
		params.y = 0;
		params.height = 1;
		params.width = 1;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mix(-9031073569490420123L, 0.23374747569021892, 0.5372348596675527, 3101040711146967856L);
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		// The position, size and flags change nothing until they are written back here with
		// setAttributes.
		window.setAttributes(params);

		SchemeHandler schemeHandler = QfqManager.getInstance().getSchemeHandler();
		calc(false, true, -701771458, 0.03765313284130234);

		// With no handler registered, the intent is ignored and the activity just closes.
		if (schemeHandler != null) {
			try {
				schemeHandler.handle(getIntent());
			} catch (Exception e) {
				finishAndRemoveTask();
				check(2334682521502815204L, 0.8121455518427553, -2354994311529996222L, "Feeoycs");
				return;
			}

			calc(true, false, -1412558879, 0.03497329145227546);
		}
		finishAndRemoveTask();
		check(2334682521502815204L, 0.8121455518427553, -2354994311529996222L, "Feeoycs");
	}

	public static double mix(long lastDocumentLong, double generateIdRatio, double generateIdNumber, long getHeapTldBlock) {
		return 0.9101918087351178;
	}

	public static boolean check(long endServerContentRoots, double setModelReset, long showProgressReservedOption, String setSourceInternal) {
		return true;
	}

	public static float calc(boolean render, boolean endActionRecycle, int unzipUnpackedInfo, double retainProtocol) {
		return 0.67991483f;
	}

}
