package app.lib.common.tool.activity.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The one base activity of the app's screens (imported under several package names in the first
 * commit; they all point here). An AppCompatActivity, so it is a LifecycleOwner.
 */
public abstract class QfqBaseActivity extends AppCompatActivity {
}
