/*
 * Action sheet listing the collaboration roles passed in the "role_list" extra, followed by a
 * remove row when "can_remove" is true. The tapped row's index goes back to the caller as the
 * "position" result extra. Rows for disabled roles carry an icon and cannot be tapped.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.CoworkRole;
import com.minotor.wenjuanwrap.widget.actionsheet.ActionSheetDialog;
import com.minotor.wenjuanwrap.widget.actionsheet.ActionSheetItem;

import java.util.List;

public class ChangeRoleActionSheetDialog extends ActionSheetDialog {

    private List<CoworkRole> roleList;
    private boolean canRemove = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unchecked cast: the caller must put a serializable List of CoworkRole under "role_list".
        roleList = (List<CoworkRole>) getIntent().getSerializableExtra("role_list");
        canRemove = getIntent().getBooleanExtra("can_remove", false);

        refreshData();
    }

    @Override
    protected void refreshData() {
        // With no role list, the shared itemList is left untouched and the superclass refresh is
        // skipped.
        if (roleList != null) {
            itemList.clear();
            for (CoworkRole role : roleList) {
                ActionSheetItem item = new ActionSheetItem(role.getName());
                if (!role.isEnabled()) {
                    item.setResId(R.drawable.icon_ent);
                    item.setClickable(false); // 不可点击
                }
                itemList.add(item);
            }
            // The remove row is appended last, so its index equals the role count: with three
            // roles, 0 to 2 are roles and 3 means remove.
            if(canRemove) {
                ActionSheetItem removeItem = new ActionSheetItem("移除");
                removeItem.setTextColor(getResources().getColor(R.color.colorRedDot));
                itemList.add(removeItem);
            }

            super.refreshData();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // The result is set before delegating, so it is in place whatever the superclass does next
        // with the click.
        setResult(RESULT_OK, intent);

        super.onItemClick(position);
    }

}
