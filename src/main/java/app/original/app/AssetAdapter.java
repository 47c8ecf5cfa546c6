/*
 * Binds a list of Asset records to list rows that show a name, a balance, a value and an icon that
 * Picasso loads asynchronously. getView reuses recycled rows through a holder kept in the view
 * tag. It also sets each row's view id to its list position and registers the adapter itself as
 * the click listener. onClick reads that id back to find the tapped Asset. Depending on the
 * asset's type string, it opens either the web view screen or the coin screen from
 * RequestParams.activity, and hands the data over through those screens' static fields.
 */
package app.original.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.original.app.form.RequestParams;
import app.power.app.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AssetAdapter extends ArrayAdapter<Asset> implements View.OnClickListener {

    /**
     * Holds the same list that is passed to the ArrayAdapter constructor, so both refer to one
     * backing list.
     */
    private ArrayList<Asset> items;
    Context context;

    private int selectedPosition = -1;

    public AssetAdapter(ArrayList<Asset> data, Context context) {

        super(context, R.layout.unie_asset, data);
        this.items = data;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // getView set the row's id to its position, so getId() here is a list index, not a layout
        // id.
        Asset data = getItem(v.getId());

        // Only the type strings "token" and "coin" lead to a screen, and any other type makes the
        // tap do nothing.
        if (data.getType().equals("token")) {

            // UniE_WebView takes its header title and page url from static fields rather than from
            // intent extras.
            Intent intent = new Intent(RequestParams.activity, UniE_WebView.class);
            RequestParams.activity.startActivity(intent);

            UniE_WebView.title = data.getName();
            UniE_WebView.url = data.getUrl();
            RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        } else if (data.getType().equals("coin")) {

            // UniE_Coin receives the asset's name, token balance, currency value, icon url and
            // symbol through static fields. For example, a symbol "eth" is stored as "ETH".
            Intent intent = new Intent(RequestParams.activity, UniE_Coin.class);
            UniE_Coin.title = data.getName();
            UniE_Coin.tokenBalance = data.getBalance();
            UniE_Coin.currencyBalance = data.getValue();
            UniE_Coin.iconUrl = data.getIconUrl();
            UniE_Coin.coinSymbol = data.getSymbol().toUpperCase();
            RequestParams.activity.startActivity(intent);

            RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    private static class AssetViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView balanceView;
        TextView valueView;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {

        // get the data item for this position
        Asset data = getItem(position);

        // check if an existing view is being reused, otherwise inflate the view
        AssetViewHolder viewHolder;

        final View result;

        if (convertView == null) {

            viewHolder = new AssetViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the ListView attaches the returned row itself.
            convertView = inflater.inflate(R.layout.unie_asset, parent, false);

            viewHolder.iconView = convertView.findViewById(R.id.item_info);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            viewHolder.balanceView = convertView.findViewById(R.id.balance);
            viewHolder.valueView = convertView.findViewById(R.id.value);

            // cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
            result = convertView;

        } else {

            // view is being reused
            viewHolder = (AssetViewHolder) convertView.getTag();
            result = convertView;
        }

        viewHolder.nameView.setText(data.getName());
        viewHolder.balanceView.setText(data.getBalance());
        viewHolder.valueView.setText(data.getValue());

        // assign click listener
        result.setOnClickListener(this);
        // Storing the position as the view id lets onClick map a tap back to its item, and it
        // replaces whatever id the layout root had.
        result.setId(position);
        // start animation
        result.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_from_bottom));
        selectedPosition = position;

        // load icon image async
        if (! data.getIconUrl().equals("")) {

            // Icons are scaled to 150 by 150 pixels, and both callback methods are empty, so
            // success and failure are handled the same way.
            Picasso.get().load(data.getIconUrl()).resize(150, 150).into(viewHolder.iconView, new Callback() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {

            // For an empty icon url, any pending load for this recycled row is cancelled first.
            // This stops an earlier item's image from arriving later and replacing the cleared
            // icon.
            Picasso.get().cancelRequest(viewHolder.iconView);
            viewHolder.iconView.setImageDrawable(null);
        }

        // return the row view
        return result;
    }
}
