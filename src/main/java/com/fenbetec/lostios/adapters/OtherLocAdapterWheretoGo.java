/*
 * Binds each saved place to a row that shows its nickname, and passes taps to static callers on
 * ActivityWhereToGo. Both the row and its delete icon pass the row's model, not its position, so
 * each handler acts on the place itself.
 */
package com.fenbetec.lostios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbetec.lostios.R;
import com.fenbetec.lostios.activities.UI.ActivityWhereToGo;
import com.fenbetec.lostios.model.newApis.ModelFavLocations;

import java.util.ArrayList;

/**
 * Rows of the other saved places. Tapping a row makes it the drop-off; its delete control deletes
 * it on the server.
 */
public class OtherLocAdapterWheretoGo extends RecyclerView.Adapter<OtherLocAdapterWheretoGo.ViewHolder> {

    private final Context context;
    /**
     * The caller's list, held by reference, so changes the caller makes show up after a notify
     * call.
     */
    private final ArrayList<ModelFavLocations> otherLocations;

    public OtherLocAdapterWheretoGo(Context context, ArrayList<ModelFavLocations> otherLocations) {
        this.context = context;
        this.otherLocations = otherLocations;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_other_location, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listeners capture this model. They are replaced whenever the holder is bound to
        // another position, so a tap always acts on the place the row currently shows.
        ModelFavLocations model = otherLocations.get(position);
        holder.txtNickname.setText(model.getNickname());
        holder.itemView.setOnClickListener(v -> ActivityWhereToGo.IMethodOtherFavLocCaller.SetOtherLoc(model));
        holder.btnDelete.setOnClickListener(v -> ActivityWhereToGo.IMethodOtherFavLocCaller.DeleteOtherLoc(model));
    }

    @Override
    public int getItemCount() {
        return otherLocations.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtNickname;
        private final ImageView btnDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNickname = itemView.findViewById(R.id.txtNickname);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
