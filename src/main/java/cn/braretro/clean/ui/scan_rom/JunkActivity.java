/*
 * Scans storage for junk through JunkCleaner and lists each found item, showing a running total
 * size and an item count. JunkCleaner reports through this page as JunkScanListener: onProgress
 * updates the path, bar and total; onItemFound adds or updates list rows; onScanFinished reveals
 * the clear button. Checking rows recomputes the selected count and size. The clear button sends
 * the selected paths and their size to CleanRomActivity and closes this page. The static
 * cleanState, shared with CleanRomActivity, keeps a second cleaning page from opening while one is
 * active.
 */
package cn.braretro.clean.ui.scan_rom;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.braretro.clean.R;
import cn.braretro.clean.ui.base_abstract.BaseActivity;
import cn.braretro.clean.ui.other.SuccessActivity;
import cn.braretro.clean.ui.scan_ram.ScanRamActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtil;

import vip.qqf.common.EventTracker;
import vip.qqf.system.cleaner.JunkItem;
import vip.qqf.system.cleaner.JunkScanListener;
import vip.qqf.system.util.ByteFormatter;

public class JunkActivity extends BaseActivity implements JunkScanListener {

    private TextView pathTv;
    private TextView ramTipsTv;
    private ProgressBar progressBar;
    private Button clearButton;
    private TextView romValueTv;
    private TextView romUnitTv;
    private TextView boostCountTv;
    /**
     * 0 when no cleaning page is active, 1 while this page or CleanRomActivity is open, 2 after
     * the clear button hands off to CleanRomActivity.
     */
    public static int cleanState = 0;
    /** True for a page that onCreate refused: it leaves cleanState and the scan alone. */
    private boolean refused;
    private JunkAdapter adapter;
    /**
     * Items in the order first found. The adapter shows this same list, so each change here is
     * followed by a notify call.
     */
    private List<JunkItem> junkItems = new ArrayList<>();

    /**
     * Both arguments are ignored; the whole list is summed again on every change. For example,
     * selected items of 3000000 and 5000000 give count 2 and total 8000000. At count 0 the badge
     * is hidden.
     */
    private void onSelectionChanged(CompoundButton buttonView, boolean isChecked) {
        long totalSize = 0;
        long count = 0;
        
        for (JunkItem item : junkItems) {
            if (item.isSelected()) {
                stubString();
                totalSize += item.getSize();
                count++;
            }
        }
        stubLong(1393133997237063536L);
        boostCountTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        boostCountTv.setText(String.valueOf(count));
        updateTotalSize(totalSize);
    }

    /**
     * Runs the clear button's listener, onClearClick, as if the user had tapped it.
     */
    private void triggerClear() {
        clearButton.performClick();
    }

    private void updateTotalSize(long size) {
        String sizeText = ByteFormatter.formatSize(size);
        stubString();
        String[] parts = sizeText.split(" ");
        // Needs exactly a number and a unit; any other shape leaves the shown size as it was.
        if (parts.length == 2) {
            romValueTv.setText(parts[0]);
            romUnitTv.setText(parts[1]);
        }
    }

    private void onClearClick(View view) {
        ArrayList<String> selectedPaths = new ArrayList<>();
        stubBool(-306385061, -702930958, 8535514117888321224L);
        long totalSize = 0;
        
        for (JunkItem item : junkItems) {
            if (item.isSelected()) {
                selectedPaths.add(item.getPath());
                stubString();
                totalSize += item.getSize();
            }
        }
        
        Intent intent = new Intent(this, CleanRomActivity.class);
        // Copies every extra of this page's own intent first. The two puts below then replace any
        // extras with the same keys.
        intent.putExtras(getIntent());
        stubBool(1714226319, -1807265715, 4808615390386506900L);
        intent.putStringArrayListExtra("SELECTED_JUNK_PATH", selectedPaths);
        intent.putExtra("TOTAL_JUNK_FILE_SIZE", totalSize);
        startActivity(intent);
        
        EventTracker tracker = EventTracker.getTracker("phoneclean");
        tracker.logEvent("clean_event", "点击马上清理");
        tracker.flush();
        
        stubBool(1877111067, -1647415062, -6510790613430994390L);
        // onDestroy resets only the value 1, so the 2 set here is not cleared by this page's own
        // destroy.
        cleanState = 2;
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Closes when another cleaning or success flow is active. finish() only schedules the
        // close, so super.onCreate still runs, but a refused page doesn't mark itself open.
        if (ScanRamActivity.runningFlag != 0 || 
            cleanState != 0 || 
            SuccessActivity.isShowing != 0) {
            refused = true;
            finish();
        }
        stubString();
        // Marks a page as open so a later JunkActivity is refused until this one or
        // CleanRomActivity clears the state.
        if (!refused) {
            cleanState = 1;
        }
        super.onCreate(savedInstanceState);
        EventTracker tracker = EventTracker.getTracker("phoneclean");
        tracker.logEvent("clean_event", "手机瘦身页面展示");
        tracker.flush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stubLong(-5599484614208539283L);
        // A refused page never set the state, and a page that handed off set 2, so only a page
        // still holding its own 1 clears it.
        if (cleanState == 1 && !refused) {
            cleanState = 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        stubString();
        // 123 is the request code used in initPage.
        if (requestCode == 123) {
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                // Only a denied write permission counts: a denied read permission, or empty
                // arrays, still count as all granted and start the scan.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && 
                    grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    stubBool(1663129139, -2028120594, 6638818651553529543L);
                    allGranted = false;
                    break;
                }
            }
            stubLong(2083343156109562375L);
            if (allGranted) {
                // initPage already started a scan, so a grant here starts a second one.
                JunkCleaner.getInstance().startScan(this, this);
            } else {
                ToastUtil.show(getApplicationContext(), "请去设置页手动开启存储空间权限");
            }
        }
    }

    @Override
    public void onProgress(int progress, String path, long totalSize) {
        // Called during the scan with the current path, the progress value for the bar and the
        // running total size.
        pathTv.setText(path);
        stubBool(-1997925047, 449841851, 6328720085642106891L);
        progressBar.setProgress(progress);
        updateTotalSize(totalSize);
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_junk;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // A refused page only closes: a scan of its own would stop the running page's scan.
        if (refused) return;
        initToolbar("垃圾清理", null, 0, false);
        
        pathTv = findViewById(R.id.tv_path);
        ramTipsTv = findViewById(R.id.tv_ram_tips);
        progressBar = findViewById(R.id.progress);
        clearButton = findViewById(R.id.btn_clear);
        stubLong(5933970153913442877L);
        romValueTv = findViewById(R.id.tv_rom_value);
        romUnitTv = findViewById(R.id.tv_rom_unit);
        boostCountTv = findViewById(R.id.tv_boost_count);
        
        ramTipsTv.setText("正在扫描");
        stubString();
        
        clearButton.setOnClickListener(view -> onClearClick(view));
        stubBool(90999012, 1668464960, 3299249803816310719L);
        adapter = new JunkAdapter(this, junkItems);
        adapter.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectionChanged(buttonView, isChecked));
        
        RecyclerView listView = findViewById(R.id.lv_app_list);
        stubBool(-629179247, -1781742815, 5385408386670909281L);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        listView.setAdapter(adapter);
        
        stubString();
        // Runtime requests are made only from API 23 up to, but not including, API 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            boolean hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            
            if (!hasWritePermission || !hasReadPermission) {
                // The system asks the user unless it was refused before; then the user is asked by
                // toast.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    stubLong(-1590486855318892992L);
                    requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 123);
                } else {
                    ToastUtil.show(getApplicationContext(), "请授权文件读写权限");
                }
            }
        }
        
        // Runs whether or not permission was granted or asked for.
        JunkCleaner.getInstance().startScan(this, this);
    }

    @Override
    public void onScanFinished(long totalSize) {
        ramTipsTv.setText("建议清理");
        stubString();
        progressBar.setVisibility(View.INVISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        stubString();
        // With the auto extra set, the scan's results are cleared without a tap, 1000 ms after it
        // finishes.
        if (getIntent().getBooleanExtra("auto", false)) {
            clearButton.postDelayed(() -> triggerClear(), 1000);
        }
        stubString();
    }

    @Override
    public void onItemFound(JunkItem item) {
        // The badge shows as soon as the first item arrives; onSelectionChanged may hide it again
        // later.
        if (boostCountTv.getVisibility() != View.VISIBLE) {
            stubString();
            boostCountTv.setVisibility(View.VISIBLE);
        }
        
        // Items are keyed by path. A repeat path updates the existing row instead of adding one.
        for (int i = 0; i < junkItems.size(); i++) {
            stubString();
            JunkItem existingItem = junkItems.get(i);
            if (existingItem.getPath().equals(item.getPath())) {
                // A repeat path with a different status selects the existing row and redraws it.
                // One with the same status changes nothing.
                if (existingItem.getStatus() != item.getStatus()) {
                    existingItem.setSelected(true);
                    adapter.notifyItemChanged(i);
                }
                stubString();
                return;
            }
        }
        
        junkItems.add(item);
        // Here the badge shows every item found; once selection changes, it shows the selected
        // count instead.
        boostCountTv.setText(String.valueOf(junkItems.size()));
        stubString();
        adapter.notifyItemInserted(junkItems.size() - 1);
    }

    // The following helpers have no effect; their results are ignored.
    public static boolean stubBool(int first, int second, long value) {
        return false;
    }

    public static long stubLong(long value) {
        return 126353322010692094L;
    }

    public static String stubString() {
        return "Iwbwx";
    }

    @Override
    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }
}
