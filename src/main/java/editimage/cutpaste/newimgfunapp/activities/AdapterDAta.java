/*
 * Fills a RecyclerView with app entries whose names, icon sources and store ids come from parallel
 * static lists on AppDetail, each read by the row's position. Each row is inflated from the aditem
 * layout, gets its name, has its icon loaded with Glide, and opens the store details page for that
 * id when tapped. The row count comes from AppDetail.Applink, so Appname and Appicon must be at
 * least as long as Applink.
 */
package editimage.cutpaste.newimgfunapp.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import editimage.cutpaste.newimgfunapp.R;

public class AdapterDAta extends RecyclerView.Adapter<AdapterDAta.ViewHolder> {
   /**
    * The no-argument constructor leaves this null, yet onBindViewHolder uses it for Glide and to
    * start the store activity, so the adapter needs the Context constructor before rows are bound.
    */
   private Context context;
    public AdapterDAta() {
    }
    public AdapterDAta(Context context) {
        this.context = context;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView appName;
        private ImageView appIcon;
        RelativeLayout relativeLayout;
        public ViewHolder(View itemview) {
            super(itemview);
            appName = (TextView) itemview.findViewById(R.id.appName1);
            appIcon = (ImageView)itemview.findViewById(R.id.appIcon1);
            relativeLayout=(RelativeLayout)itemview.findViewById(R.id.rel);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aditem, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.appName.setText(AppDetail.Appname.get(position));
        holder.appName.setSelected(true);
        Glide.with(context).load(AppDetail.Appicon.get(position)).into(holder.appIcon);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time picks the id, which is appended to the store
                // details URL as its id parameter.
                String link = AppDetail.Applink.get(position);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + link)));

            }
        });
    }



    @Override
    public int getItemCount() {
        // Applink alone sets the count, so a row exists for each store id.
        return AppDetail.Applink.size();
    }
}
