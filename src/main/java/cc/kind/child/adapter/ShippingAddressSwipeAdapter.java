/*
 * Shows the same shipping-address list as a swipeable list, where generateView builds a row once
 * and fillValues binds it to a position. generateView wires the delete button to the given click
 * listener and the SwipeLayout to the given swipe listener. fillValues tags both with the row
 * position, so those shared listeners can tell which address is meant. Swiping is allowed only in
 * status 1, status 0 shows the select marker and default badge as in the plain adapter, and
 * clearFlags resets the flag of the last default address bound.
 */
package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseSwipeAdapter;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.view.swipelayout.SimpleSwipeListener;
import cc.kind.child.view.swipelayout.SwipeLayout;

import java.util.List;

public class ShippingAddressSwipeAdapter extends CYBaseSwipeAdapter<UserAddressInfo> {
    private UserAddressInfo data;

    public ShippingAddressSwipeAdapter(List<UserAddressInfo> list, String selectedId,
                                       View.OnClickListener on,
                                       SimpleSwipeListener simpleOn) {
        this.list = list;
        this.selectedId = selectedId;
        this.clickListener = on;
        this.simpleSwipeListener = simpleOn;
    }

    public void clearFlags() {
        if (defaultUserAddressInfo != null) {
            defaultUserAddressInfo.setFlag(0);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Every row uses the same SwipeLayout id, whatever the position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = View.inflate(parent.getContext(),
                R.layout.fragment_shipping_address_item, null);
        holder = new ViewHolder();

        holder.tv_name = (TextView) view.findViewById(R.id.shipping_address_tv_name);
        holder.tv_phone = (TextView) view.findViewById(R.id.shipping_address_tv_phone);
        holder.tv_address = (TextView) view.findViewById(R.id.shipping_address_tv_address);
        holder.view_default = view.findViewById(R.id.shipping_address_tv_default);
        holder.view_select = view.findViewById(R.id.shipping_address_iv_select);
        // One listener instance is shared by all delete buttons; the Integer tag set in fillValues
        // identifies the row.
        holder.view_del = view.findViewById(R.id.shipping_address_btn_del);
        holder.view_del.setOnClickListener(clickListener);

        holder.swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        // Added only here and not in fillValues, so a row that is bound again does not collect
        // duplicate listeners.
        holder.swipeLayout.addSwipeListener(simpleSwipeListener);

        view.setTag(holder);
        return view;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // Relies on the tag set by generateView; a view not built there would fail this cast.
        holder = (ViewHolder) convertView.getTag();
        data = list.get(position);
        // The boxed position is set again on every bind, because the view may now show a different
        // row.
        holder.view_del.setTag(Integer.valueOf(position));
        holder.swipeLayout.setTag(Integer.valueOf(position));
        // Only status 1 lets the row be swiped.
        holder.swipeLayout.setSwipeEnabled(status == 1);
        holder.tv_name.setText(data.getName());
        holder.tv_phone.setText(data.getTel());

        address.setLength(0);
        address.append(data.getProvince()).append(data.getCity()).append(data.getArea()).append(data.getAddress());
        holder.tv_address.setText(address.toString());

        if (status == 0) {
            // 显示选择
            if (selectedId != null
                    && selectedId.equals(data.getId())) {
                holder.view_select.setVisibility(View.VISIBLE);
            } else {
                holder.view_select.setVisibility(View.GONE);
            }
            // 显示默认
            if (data.getFlag() == 1) {
                // Remembered for clearFlags; if several rows have flag 1, the last one bound wins.
                defaultUserAddressInfo = data;
                holder.view_default.setVisibility(View.VISIBLE);
            } else {
                holder.view_default.setVisibility(View.GONE);
            }
        } else {
            holder.view_select.setVisibility(View.GONE);
            holder.view_default.setVisibility(View.GONE);
        }
    }

    private int status;
    private ViewHolder holder;
    private UserAddressInfo defaultUserAddressInfo;
    private String selectedId;
    private View.OnClickListener clickListener;
    private SimpleSwipeListener simpleSwipeListener;
    private StringBuilder address = new StringBuilder();

    class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        View view_default;
        View view_select;
        View view_del;
        SwipeLayout swipeLayout;
    }
}
