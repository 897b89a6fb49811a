/*
 * Binds a list of JunkItem to rows showing name, type, formatted size and a check box. The list is
 * held by reference, not copied, so ticks write straight into the caller's items. Changes to that
 * list appear only after a notify call on this adapter.
 */
package cn.braretro.clean.ui.scan_rom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.braretro.clean.R;

import java.util.List;

import vip.qqf.system.cleaner.JunkItem;
import vip.qqf.system.util.ByteFormatter;

/**
 * The junk list: name, kind and size of each item, with a box to keep it out of the clean.
 * A tick changes the item's selection first, then tells the listener.
 */
public class JunkAdapter extends RecyclerView.Adapter<JunkAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<JunkItem> items;
    /**
     * May stay null; ticks then update the item alone.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public JunkAdapter(Context context, List<JunkItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets the row take its layout params from parent while RecyclerView does
        // the attaching.
        return new Holder(inflater.inflate(R.layout.item_cleaner_junk, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        JunkItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.type.setText(item.getType());
        holder.size.setText(ByteFormatter.format(item.getSize()));
        // The listener is cleared before setChecked so that a recycled row's previous listener
        // cannot flip its old item while the box is set for this one.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(item.isSelected());
        // A fresh listener is made on each bind and captures this position's item, so the tick
        // always updates the item currently shown.
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            item.setSelected(checked);
            if (listener != null) {
                listener.onCheckedChanged(button, checked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's four views so binding avoids a findViewById on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView type;
        final TextView size;
        final CheckBox check;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            type = view.findViewById(R.id.tv_type);
            size = view.findViewById(R.id.tv_size);
            check = view.findViewById(R.id.cb_select);
        }
    }
}
