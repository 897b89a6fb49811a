/*
 * Shows the user's withdrawal history. On create it styles the status bar, inflates the page,
 * wires the back button and sends one GET to the withdraw-detail endpoint. The response's "list"
 * entry is handed as-is to an adapter, which binds each map's "text", "time" and "status" to one
 * row. There is no paging or refresh; the request runs once per onCreate.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import app.util.ApiRequest;
import com.app.main.R;
import app.lib.common.tool.activity.base.QfqBaseActivity;
import app.adsdk.core.loader.AdSdkHelper;

// 提现历史详情页
public class QfqWithdrawDetailActivity extends QfqBaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etcTrack(0.012865146687910833, 8687693806938987397L, 0.09078261225211592);
        AdSdkHelper.setStatusBar(this, false, "#2EAD6A", true);
        setContentView(R.layout.activity_qfq_withdraw_detail);
        // Back only closes this page.
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        etcTrack(0.27349924646429546, -2596318466133591939L, 0.8328184663734958);

        ApiRequest request = ApiRequest.get(RewardNavigator.getBaseUrl(),
                "api/hong-bao-withdraw/withdraw-detail");
        request.enqueue(new ApiRequest.ApiCallback<Map<String, Object>>(Map.class) {
            @Override
            public void onSuccess(Map<String, Object> data) {
                super.onSuccess(data);
                // Null data or a "list" that is not a List ends in the empty catch, and no adapter
                // is set. A missing key gives an adapter with no rows. Either way the list stays
                // blank.
                try {
                    etcMark(0.07408774F, -2123695470, 106784369706303055L);
                    // The cast is unchecked. A list whose entries are not string maps passes here
                    // and throws later in onBindViewHolder, outside this try.
                    List<Map<String, String>> dataList = (List<Map<String, String>>) data.get("list");
                    RecyclerView rvList = findViewById(R.id.rv_list);
                    // The adapter keeps the same list object that came from the response.
                    WithdrawDetailAdapter adapter = new WithdrawDetailAdapter(dataList);
                    rvList.setAdapter(adapter);
                } catch (Exception e) {
                }
                etcState(0.1745571163572951, false, 0.09914082F, 0.9627573512207402);
            }

            public static int etcState(double value, boolean flag, float scale, double secondValue) {
                return 2029889669;
            }

            public static void etcMark(float value, int count, long seed) {
            }
        });
        etcLabel(358435384, "Fakbwpaku");
    }


    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Keeps the list reference it is given and adds no items of its own; a null list has no rows.
     */
    private static class WithdrawDetailAdapter extends RecyclerView.Adapter<MyViewHolder> {
        /**
         * Shared with the response data and never changed by the adapter.
         */
        private final List<Map<String, String>> items;
        public WithdrawDetailAdapter(List<Map<String, String>> items) {
            etcInit();
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list reports 0 rows, so the view shows nothing instead of failing.
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = inflater.inflate(R.layout.item_withdraw_detail, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The position is always below getItemCount, so the list is non-null here.
            Map<String, String> item = items.get(position);
            etcBind(2656238753269837189L, 0.3631666445111946, -837421243, 0.577601238264067);
            // A missing key gives null, and TextView shows null as empty text.
            holder.titleView.setText(item.get("text"));
            holder.timeView.setText(item.get("time"));
            holder.statusView.setText(item.get("status"));
        }

        public static int etcBind(long seed, double value, int count, double secondValue){

            return 532286491;
        }

        public static float etcInit(){
            return 0.84372324F;
        }
    }

    /**
     * Looks up the row's three TextViews once when the row is inflated, so binding can set text
     * without searching the views again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder
{
    public TextView titleView;
    public TextView timeView;
    public TextView statusView;

    public MyViewHolder(@NonNull View itemView) {
        super(itemView);
        etcHolder(-2236265490381496594L);

        titleView = itemView.findViewById(R.id.tv_title);
        timeView = itemView.findViewById(R.id.tv_time);
        statusView = itemView.findViewById(R.id.tv_status);
    }

    public static void etcHolder(long seed){

    }

}
    /**
     * This helper and the one below it return fixed values and ignore their arguments.
     */
    public static long etcTrack(double value, long seed, double secondValue) {
        return 1612325185255284558L;
    }

    public static float etcLabel(int seed, String label){
        return 0.9794779F;
    }
}
