/*
 * Shows a grid of StyleItem entries, each with an icon, an HTML caption and a "none free" overlay
 * for items that can't be used. Data is appended with addItems. RecyclerView creates holders
 * through onCreateViewHolder and createHolder, which send taps to the registered
 * OnItemClickListener, and binds them through onBindViewHolder and renderStyleItem. The TabType
 * given to the constructor picks the placeholder drawable, the caption template and the overlay
 * text. The class is generic in T, but renderStyleItem casts every item to StyleItem, so the list
 * must hold StyleItem objects.
 */
package com.zalnodex.witbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.adapter.RecyViewHolder;
import com.zalnodex.witbox.common.util.ScreenUtil;
import com.zalnodex.witbox.common.network.v2.hire.StyleItem;
import com.zalnodex.witbox.enums.TabType;

import java.util.ArrayList;
import java.util.List;

public class VrRecyAdapter<T> extends RecyclerView.Adapter{

    /**
     * 上下文对象
     */
    private Context context;
    /**
     * Set through setOnItemClickListener. While it is null, taps are ignored.
     */
    public OnItemClickListener clickListener;

    /**
     * The icon is a square: the screen width minus 67dp, divided by 3, or by 3.1 when there are
     * more than three items. For example, at 1080px wide and density 3, 67dp is 201px, which
     * leaves 879: each cell is 293px for up to three items and 283px for more. The same params
     * object goes to the icon and to the click-state background, so the overlay always matches the
     * icon.
     */
    private void updateItemSize(RecyViewHolder holder, int count) {
        int itemWidth = ScreenUtil.getScreenWidth(this.context) - ScreenUtil.dp2px(this.context, 67f);
        ViewGroup.LayoutParams lp = holder.getView(R.id.hire_style_icon).getLayoutParams();
        int divideSize = itemWidth / 3;
        if (count > 3) {
            divideSize = (int) (itemWidth/3.1);
        }
        lp.height = divideSize;
        lp.width = divideSize;
        holder.getView(R.id.hire_style_icon).setLayoutParams(lp);
        holder.getView(R.id.hire_click_state_bg).setLayoutParams(lp);
    }
    /**
     * 适配器数据集合
     */
    private List<T> items = new ArrayList<>();

    /***
     * 标签类型
     */
    private TabType tabType;

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 适配器构造函数
     */
    public VrRecyAdapter(Context context, TabType tabType) {
        this.context = context;
        this.tabType = tabType;
    }

    /**
     * 创建数据项视图持有者
     */
    public RecyViewHolder createHolder(ViewGroup parent, int type) {
        // 初始化数据项视图
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_hire_style_grid_item, null);
        RecyViewHolder holder = new RecyViewHolder(context, itemView);
        // The position is read when the tap happens, not when the holder is created, so a holder
        // that has been rebound reports its current position. It can be NO_POSITION while the item
        // is being removed.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    /**
     * 用数据元素填充各数据项视图
     * 数据项视图已存在，只重新填充数据即可
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyViewHolder viewHolder = (RecyViewHolder) holder;
        renderStyleItem(viewHolder, position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        clickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /***
     * 填充数据项元素
     * @param holder
     */
    public void renderStyleItem(RecyViewHolder holder, int position) {
        // The cast throws ClassCastException if the list holds anything other than StyleItem.
        StyleItem item = (StyleItem) getItem(position);
        RecyViewHolder altHolder = null;
        String template = null;
        Object[] values = null;
        // The BOX template gets three format arguments (a colour int, the spec name and the size);
        // other tabs get only the size. Each string resource must expect exactly those arguments.
        if (tabType == TabType.BOX) {
            altHolder = holder.loadImage(R.id.hire_style_icon, item.getIcon(), R.drawable.ic_hire_box_style_big);
            template = context.getString(R.string.str_hire_style_box_item);
            values = new Object[]{context.getResources().getColor(R.color.text_color_333333), item.getSpecName(), item.getSize()};
        } else {
            altHolder = holder.loadImage(R.id.hire_style_icon, item.getIcon(), R.drawable.ic_hire_mini_style_big);
            template = context.getString(R.string.str_hire_style_mini_item);
            values = new Object[]{item.getSize()};
        }
        // The caption goes through the holder that loadImage returns, and the formatted string is
        // parsed as HTML so the template can carry markup such as the colour.
        altHolder.setText(R.id.recharege_moneytype_grid_item,
                Html.fromHtml(String.format(template, values)));
        // The overlay text and its background appear only when the item is not usable. The text
        // depends on the tab type.
        holder.setText(R.id.hire_click_state, tabType == TabType.BOX ? "无空格" : "无空仓").setVisible(R.id.hire_click_state, !item.isUsable()).setVisible(R.id.hire_click_state_bg, !item.isUsable());
        holder.setBackgroundRes(R.id.hire_style_icon, item.isChecked() ? R.drawable.shape_circle_checked_bg : R.drawable.shape_circle_default_bg);
        // The size is recomputed on every bind from the current item count. When the count goes
        // past three, the cells shrink once the items are rebound, which addItems triggers through
        // notifyDataSetChanged.
        updateItemSize(holder, this.getItemCount());
    }

    /**
     * 添加数据项
     */
    public void addItems(List<T> data) {
        // 过滤无效数据项
        if (data == null || data.isEmpty()) {
            // A null or empty list is a no-op and sends no change notification.
            return;
        }
        items.addAll(data);
        // Refreshes the whole list, so every visible item is rebound with the new count.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Object getItem(int index) {
        return items.get(index);
    }
}
