/*
 * Lists a user's shipping addresses with name, phone and the full address. In status 0, a row
 * shows a select marker when its id equals selectedId and a default badge when its flag is 1; any
 * other status hides both. While binding, the last row seen with flag 1 is remembered, so
 * clearFlags can reset that address's flag to 0.
 */
package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.UserAddressInfo;

import java.util.List;

public class ShippingAddressAdapter extends CYBaseAdapter<UserAddressInfo> {
    private UserAddressInfo data;

    public ShippingAddressAdapter(List<UserAddressInfo> list, String selectedId) {
        this.list = list;
        this.selectedId = selectedId;
    }

    /**
     * Acts only on the address remembered by getView, so it does nothing until a default row has
     * been bound in status 0.
     */
    public void clearFlags() {
        if (defaultUserAddressInfo != null) {
            defaultUserAddressInfo.setFlag(0);
        }
    }

    /**
     * Only rows bound after this call use the new status.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.fragment_shipping_address_item, null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) convertView.findViewById(R.id.shipping_address_tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.shipping_address_tv_phone);
            holder.tv_address = (TextView) convertView.findViewById(R.id.shipping_address_tv_address);
            holder.view_default = convertView.findViewById(R.id.shipping_address_tv_default);
            holder.view_select = convertView.findViewById(R.id.shipping_address_iv_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        data = list.get(position);

        holder.tv_name.setText(data.getName());
        holder.tv_phone.setText(data.getTel());

        address.setLength(0);
        // The parts are joined with no separator; for example, province "A", city "B", area "C"
        // and street "D" give "ABCD".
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
                // If several rows have flag 1, the last one bound is the one remembered.
                defaultUserAddressInfo = data;
                holder.view_default.setVisibility(View.VISIBLE);
            } else {
                holder.view_default.setVisibility(View.GONE);
            }
        } else {
            holder.view_select.setVisibility(View.GONE);
            holder.view_default.setVisibility(View.GONE);
        }

        return convertView;
    }

    private int status;
    private ViewHolder holder;
    /**
     * Holds the list item itself, so clearFlags changes that object's flag in place.
     */
    private UserAddressInfo defaultUserAddressInfo;
    private String selectedId;
    private StringBuilder address = new StringBuilder();

    class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        View view_default;
        View view_select;
    }
}
