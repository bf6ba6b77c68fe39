/*
 * Lists vehicles with their name and cost and keeps track of one selected row. A tap records that
 * row's position, redraws every row so only the selected one is black with white text, and passes
 * the vehicle's cost and name to Book_a_Ride.selectCar. The activity also serves as the context
 * for inflating rows and resolving colours.
 */
package com.fenbetec.lostios.adapters.newfun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbetec.lostios.R;
import com.fenbetec.lostios.activities.UI.Book_a_Ride;
import com.fenbetec.lostios.model.newApis.ModelVehicles;

import java.util.List;

/**
 * Rows of the vehicles on offer with their cost. The tapped row is handed to Book_a_Ride and
 * shown inverted, black with white text, until another row is tapped.
 */
public class AdapterVehicals extends RecyclerView.Adapter<AdapterVehicals.ViewHolder> {

    private final Book_a_Ride book_a_ride;
    private final List<ModelVehicles> vehicles;
    /**
     * NO_POSITION (-1) matches no row, so every row starts white until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public AdapterVehicals(Book_a_Ride book_a_ride, List<ModelVehicles> vehicles) {
        this.book_a_ride = book_a_ride;
        this.vehicles = vehicles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(book_a_ride).inflate(R.layout.item_vehicle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelVehicles vehicle = vehicles.get(position);
        holder.txtVehicleName.setText(vehicle.getName());
        holder.txtVehicleCost.setText(vehicle.getCost());

        // Colours are set on every bind, selected or not, because a recycled holder would
        // otherwise keep the black background of the row it showed before.
        boolean selected = position == selectedPosition;
        int textColor = ContextCompat.getColor(book_a_ride, selected ? R.color.white : R.color.black);
        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(book_a_ride, selected ? R.color.black : R.color.white));
        holder.txtVehicleName.setTextColor(textColor);
        holder.txtVehicleCost.setTextColor(textColor);

        holder.itemView.setOnClickListener(v -> {
            // The holder's position is read at tap time, not taken from the position this bind
            // received, which can be out of date after the list changes.
            selectedPosition = holder.getBindingAdapterPosition();
            // Redraws all rows so the previously selected one turns white again.
            notifyDataSetChanged();
            // Passes the cost exactly as the model holds it, the same value the row displays.
            book_a_ride.selectCar(vehicle.getCost(), vehicle.getName());
        });
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final TextView txtVehicleName, txtVehicleCost;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root of the row layout must be a CardView, or this cast throws
            // ClassCastException.
            cardView = (CardView) itemView;
            txtVehicleName = itemView.findViewById(R.id.txtVehicleName);
            txtVehicleCost = itemView.findViewById(R.id.txtVehicleCost);
        }
    }
}
