// Stand-in for JDAddressSelector's AddressSelector: a small form where the user types province,
// city and county and confirms (no address database in this build; no street level).
package chihane.jdaddressselector;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;

public class AddressSelector {
    private final LinearLayout view;
    private OnAddressSelectedListener listener;

    public AddressSelector(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xFFFFFFFF);
        final EditText province = field(context, "省份");
        final EditText city = field(context, "城市");
        final EditText county = field(context, "区县");
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes the typed text even when a field is empty; the library's selector
                // calls back only after the user has picked from its lists.
                if (listener != null) {
                    listener.onAddressSelected(new Province(province.getText().toString().trim()),
                            new City(city.getText().toString().trim()),
                            new County(county.getText().toString().trim()), null);
                }
            }
        });
        view.addView(confirm);
    }

    private EditText field(Context context, String hint) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setSingleLine();
        view.addView(edit);
        return edit;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }
}
