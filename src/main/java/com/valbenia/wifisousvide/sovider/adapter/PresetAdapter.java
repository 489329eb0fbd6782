/*
 * Binds the preset list to a grid of cards, or to a single empty-placeholder card while the list
 * is empty. The list is the caller's own instance and is read live on every bind. Each user action
 * is forwarded through PresetCallback with the item's position. The adapter's own state is the
 * delete-mode flag set by setDelete. Each card shows the name, an image, the time as hours:minutes
 * and the temperature converted to the display unit passed in.
 */
package com.valbenia.wifisousvide.sovider.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.sovider.bean.PresetBean;
import com.valbenia.wifisousvide.sovider.view.RoundedImagView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresetAdapter extends RecyclerView.Adapter {

    /**
     * The placeholder type is used only while the list is empty, so the two types never appear
     * together.
     */
    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private Context context;
    private LayoutInflater inflater;

    private List<PresetBean> presetBeans;
    /**
     * Display unit symbol; "℃" selects Celsius and any other value selects Fahrenheit.
     */
    private String unit;

    private PresetCallback callback;

    /**
     * While true, delete icons show on user presets, and taps on cards and on start are ignored.
     */
    private boolean isDelete;
    /**
     * Icons for built-in presets, keyed by name. Every built-in preset's name needs an entry here,
     * since a missing one makes get return null and unboxing it to int throws.
     */
    private Map<String, Integer> defaultImages = new HashMap<>();

    public PresetAdapter(Context context, List<PresetBean> presetBeans,PresetCallback callback,String unit){
        this.context = context;
        this.presetBeans = presetBeans;
        this.unit = unit;
        this.callback = callback;
        inflater = LayoutInflater.from(context);

        defaultImages.put("Tender Steaks",R.mipmap.sous_vide_tender_steaks);
    }

    /**
     * Takes effect only after the caller notifies a data change, because cards already bound are
     * not redrawn here.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    @Override
    public int getItemViewType(int position) {
        if(presetBeans.size()==0)
            return VIEW_TYPE_EMPTY;
        else return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.item_sous_vide_no_preset, parent, false);
            return new EmptyHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_sous_vide_preset, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder) {
            PresetBean presetBean = presetBeans.get(position);
            ((ViewHolder) holder).nameText.setText(presetBean.getName());
            if (presetBean.isDefault()) {
                ((ViewHolder) holder).iconImage.setImageResource(defaultImages.get(presetBean.getName()));
            } else {
                ((ViewHolder) holder).iconImage.setImageResource(R.mipmap.icon_sous_vide_preset_image);
                // The placeholder set just above matters because holders are recycled; without it,
                // a card whose image file is missing would keep the previous preset's bitmap.
                if (presetBean.getImage() != null) {
                    // A user image is a file name under the public Pictures folder. If it is
                    // absent, the placeholder stays.
                    File mainDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
                    File imageFile = new File(mainDir, presetBean.getImage());
                    if (imageFile.exists()) {
                        // try-with-resources closes the stream. decodeStream returns null for
                        // content it cannot decode, which leaves the icon empty.
                        try (FileInputStream fis = new FileInputStream(imageFile)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            ((ViewHolder) holder).iconImage.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Time in minutes is split into zero-padded hours and minutes: 45 gives "00:45" and
            // 125 gives "02:05".
            String hour = presetBean.getTime()/60<10?"0"+ presetBean.getTime()/60:presetBean.getTime()/60+"";
            String minute = presetBean.getTime()%60<10?"0"+ presetBean.getTime()%60:presetBean.getTime()%60+"";
            ((ViewHolder) holder).timeText.setText(hour+":"+minute);
            // Temperature is stored in tenths of a degree Celsius. Celsius shows one decimal (550
            // gives 55.0). Fahrenheit is converted and rounded by adding 0.5 before truncating:
            // 55.0 × 1.8 + 32 = 131.0, plus 0.5 is 131.5, which truncates to 131.
            if(unit.equals("\u2103"))
                ((ViewHolder) holder).tempText.setText(presetBean.getTemp()/10.0+"");
            else ((ViewHolder) holder).tempText.setText((int)(presetBean.getTemp()/10.0*1.8+32.0+0.5)+"");
            ((ViewHolder) holder).tempUnitText.setText(unit);

            // Built-in presets never show the delete icon.
            if (isDelete) {
                if (!presetBean.isDefault())
                    ((ViewHolder) holder).deleteImage.setVisibility(View.VISIBLE);
                else ((ViewHolder) holder).deleteImage.setVisibility(View.INVISIBLE);
            } else {
                ((ViewHolder) holder).deleteImage.setVisibility(View.INVISIBLE);
            }

            ((ViewHolder) holder).deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time. After a deletion the caller calls
                    // notifyDataSetChanged, which rebinds every card with fresh positions.
                    callback.deleteClick(position);
                }
            });
            ((ViewHolder) holder).presetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDelete) {
                        callback.presetClick(position);
                    }
                }
            });
            ((ViewHolder) holder).presetLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isDelete) {
                        callback.presetLongClick();
                    }
                    // Returning true consumes the long press so it does not also fire a click,
                    // even when delete mode is already on.
                    return true;
                }
            });
            ((ViewHolder) holder).startText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isDelete)
                        callback.startPreset(position);
                }
            });
        }else if(holder instanceof EmptyHolder){
            ((EmptyHolder)holder).addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.emptyClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports one item so that the placeholder card is shown.
        if(presetBeans.size()==0)
            return 1;
        else return presetBeans.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout presetLayout;
        TextView nameText;
        RoundedImagView iconImage;
        TextView timeText;

        TextView tempText;
        TextView tempUnitText;

        TextView startText;

        ImageView deleteImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            presetLayout = itemView.findViewById(R.id.ll_preset);
            nameText = itemView.findViewById(R.id.tv_preset_name);
            iconImage = itemView.findViewById(R.id.iv_preset_image);
            timeText = itemView.findViewById(R.id.tv_preset_time);

            tempText = itemView.findViewById(R.id.tv_preset_temp);
            tempUnitText = itemView.findViewById(R.id.tv_preset_temp_unit);

            startText = itemView.findViewById(R.id.tv_preset_start);

            deleteImage = itemView.findViewById(R.id.iv_preset_delete);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder{

        TextView addText;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            addText = itemView.findViewById(R.id.tv_no_probe_add);
        }
    }

    /**
     * Receives card actions; every position is an index into the list passed to the constructor.
     */
    public interface PresetCallback{
        void emptyClick();
        void presetClick(int position);
        void presetLongClick();
        void deleteClick(int position);
        void startPreset(int position);
    }
}
