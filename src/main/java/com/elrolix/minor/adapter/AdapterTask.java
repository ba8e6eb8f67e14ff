/*
 * Backs a RecyclerView list of tasks: each row shows a check icon, the title, a reward-time line
 * and a coloured status label. The constructor looks up the current user's OS family once, and
 * every bind uses it to choose whether the reward line is shown; for the iOS family the line is
 * hidden. setIncomingTaskList replaces and sorts the list, updateTitle edits a single row, and
 * taps are passed to the listener given to setOnClick.
 */
package com.elrolix.minor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterTask extends RecyclerView.Adapter<AdapterTask.ViewHolder> {
     private Context mCtx;
    private List<TaskRequestData> taskDataList;
    private OnItemClicked onClick;
    /**
     * Set once in the constructor, so a later change of the user's family is not seen by this
     * adapter.
     */
    private String mFamily = null;

    /**
     * Holds the four row views, looked up once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, bonusTime, taskStatus;
        private ImageView img_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_task_title);
            bonusTime = itemView.findViewById(R.id.txt_bonus_time);
            taskStatus = itemView.findViewById(R.id.txt_task_status);
            img_icon = itemView.findViewById(R.id.img_icon);
        }
    }

    public AdapterTask(Context mCtx) {
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("AdapterTask created");

        this.mCtx = mCtx;
        this.taskDataList = new ArrayList<>();
        this.mFamily = UserInterface.getInstance().getOSFamilyFromId(Config.getUserId());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("AdapterTask.onCreateViewHolder created");
        
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_task_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A null entry skips binding, so the recycled row keeps its previous content.
        final TaskRequestData data = taskDataList.get(position);
        if (data != null) {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("Profile :: "+(Config.isParent() ? "Parent" : "Child")+",  show in child :: "+false);
            
            holder.img_icon.setImageResource(R.drawable.ic_check);
            holder.title.setText(data.getTitle());
            // The non-iOS branch never sets the line back to visible. Because mFamily is fixed for
            // the adapter's lifetime, every row takes the same branch.
            if(!mFamily.equals(Config.FAMILY_IOS))
                holder.bonusTime.setText(SafeMinor.getContext().getResources().getString(R.string.reward_time)+" : "+Helper.getTimeFromDuration(data.getDuration()));
            else {
                holder.bonusTime.setVisibility(View.GONE);
            }

            // Codes 0 to 4 map to assigned, submitted, approved, using and used, each with its own
            // colour; any other code leaves the label text and colour as the recycled row had
            // them.
            if (data.getStatus() == 0) {
                holder.taskStatus.setText(SafeMinor.getContext().getResources().getString(R.string.assigned));
                holder.taskStatus.setTextColor(SafeMinor.getContext().getResources().getColor(R.color.colorPrimaryDark));
            } else if (data.getStatus() == 1) {
                holder.taskStatus.setText(SafeMinor.getContext().getResources().getString(R.string.submitted));
                holder.taskStatus.setTextColor(SafeMinor.getContext().getResources().getColor(R.color.color_dark_red));
            } else if (data.getStatus() == 2) {
                holder.taskStatus.setText(SafeMinor.getContext().getResources().getString(R.string.approved));
                holder.taskStatus.setTextColor(SafeMinor.getContext().getResources().getColor(R.color.color_dark_green));
            } else if(data.getStatus() == 3) {
                holder.taskStatus.setText(SafeMinor.getContext().getResources().getString(R.string.using));
                holder.taskStatus.setTextColor(SafeMinor.getContext().getResources().getColor(R.color.DodgerBlue));
            }
            else if(data.getStatus() == 4) {
                holder.taskStatus.setText(SafeMinor.getContext().getResources().getString(R.string.used));
                holder.taskStatus.setTextColor(SafeMinor.getContext().getResources().getColor(R.color.Gray));
            }

            // The position and item are captured at this bind; onClick is read at tap time, so
            // setOnClick must have been called first.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClick.onItemClick(position, data);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so at debug level it logs on every layout pass.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("AdapterTask :: getItemCount() : "+taskDataList.size());
        
        return taskDataList.size();
    }

    /**
     * Clears and notifies before refilling, so the RecyclerView first sees an empty list. The list
     * must be non-null. Collections.sort is stable: the time sort is the primary order, and status
     * breaks ties. Comparator exceptions are swallowed before the final refresh.
     */
    public void setIncomingTaskList(ArrayList<TaskRequestData> list) {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("setIncomingTaskList() :: "+list);
        
        this.taskDataList.clear();
        notifyDataSetChanged();
        this.taskDataList.addAll(list);
        try {
            Collections.sort(taskDataList, TaskRequestData.sortByStatusComparator);
            Collections.sort(taskDataList, TaskRequestData.sortByTimeComparator);
        } catch (Exception e) { }

        notifyDataSetChanged();
    }

    public interface OnItemClicked {
        void onItemClick(int position, TaskRequestData data);
    }

    /**
     * Must be called before any row is tapped, because bound rows read this field when clicked.
     */
    public void setOnClick(OnItemClicked listener) {
        this.onClick = listener;
    }

    /**
     * Changes only the in-memory item and rebinds that row; a null entry is skipped, and an
     * invalid position throws from List.get.
     */
    public void updateTitle(int position, String title) {
        TaskRequestData data = taskDataList.get(position);
        if (data != null) {
            data.setTitle(title);
            notifyItemChanged(position);
        }
    }
}
