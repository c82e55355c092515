/*
 * Lists language names and, on a tap, records the chosen language in several places before handing
 * control back. The click maps the display name to a two-letter code and saves a reduced
 * Arabic-or-English choice and the full code in two preference files. It also adds a document
 * holding the code to a JSONStore collection. It then calls the listener given to the constructor
 * or, without one, asks the hosting splash activity to set up its web view, so the two-argument
 * constructor needs a context that is that activity.
 */
package com.garvinor.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.smartservices.MainActivitySplash;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;
import com.worklight.jsonstore.api.JSONStoreAddOptions;
import com.worklight.jsonstore.api.JSONStoreCollection;
import com.worklight.jsonstore.api.JSONStoreInitOptions;
import com.worklight.jsonstore.api.WLJSONStore;
import com.worklight.jsonstore.database.SearchFieldType;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class LangAdapter extends RecyclerView.Adapter<LangAdapter.LangViewHolder> {

    /** The splash that slides its language picker out once a language is chosen. */
    public interface LangSelectionListener {
        void slideOutLangView();
    }

    private List<String> langList;
    private Context mContext;
    private LangSelectionListener sDialog;

    public LangAdapter(Context mContext, LangSelectionListener dialog , List<String> langList) {
        this.langList = langList;
        this.mContext = mContext;
        this.sDialog = dialog;
    }

    public LangAdapter(Context mContext, List<String> langList) {
        this.langList = langList;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return langList.size();
    }

    @Override
    public void onBindViewHolder(LangViewHolder holder, int i) {

        String lang =  langList.get(i);
        holder.textView.setText(lang);

        // The tag holds the displayed name so the handler can map it back to a code without using
        // the position.
        holder.textView.setTag(langList.get(i));
        holder.textView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set first on every tap, so it is true even if the later store step
                // fails.
                Utils.isComeFromLangBTN = true;
                String sLang ;
                String adapterLang = (String)v.getTag();
                // Any name not listed here, such as one spelled differently, falls back to
                // English.
                switch (adapterLang) {
                    case "English":
                        sLang = "en";
                        break;
                    case "Français":
                        sLang = "fr";
                        break;
                    case "اردو":
                        sLang = "ur";
                        break;
                    case "漢語":
                        sLang = "zh";
                        break;
                    case "Deutsche":
                        sLang = "de";
                        break;
                    case "русский":
                        sLang = "ru";
                        break;
                    case "العربية":
                        sLang = "ar";
                        break;
                    default:
                        sLang = "en";
                        break;
                }

                SharedPreferences settings = mContext.getSharedPreferences("MOISharedPref", 0);
                SharedPreferences NativeStorage = mContext.getSharedPreferences("NativeStorage", 0);
                SharedPreferences.Editor editor = settings.edit();
                SharedPreferences.Editor editorNS = NativeStorage.edit();
                // UserLang only ever holds "ar" or "en": choosing French, for example, stores "en"
                // here while the full code goes to the other file.
                if(sLang.equals("ar")) {
                    editor.putString("UserLang", sLang);
                } else {
                    editor.putString("UserLang", "en");
                }
                editor.apply();

                // The code is wrapped in double quotes so the stored value is a JSON string
                // literal; for example, "fr" is saved as four characters, quotes included.
                editorNS.putString("moi_lang", "\"" + sLang + "\"");
                editorNS.apply();
                // Any exception from opening the store to adding the document is caught and
                // dropped, so the preferences stay written and the hand-off below still happens.
                try {
                    // The collection is defined with the same search fields on each tap and opened
                    // under a fixed username before data is added to it.
                    JSONStoreCollection collection = new JSONStoreCollection("userDefaults");
                    collection.setSearchField("lang", SearchFieldType.STRING);
                    collection.setSearchField("phoneModel", SearchFieldType.STRING);
                    JSONStoreInitOptions initOptions = new JSONStoreInitOptions();
                    initOptions.setUsername("moi");
                    List<JSONStoreCollection> collections = new LinkedList<JSONStoreCollection>();
                    collections.add(collection);
                    WLJSONStore.getInstance(mContext).openCollections(collections, initOptions);

                    // The text uses single quotes and unquoted keys, which the org.json parser
                    // accepts; phoneModel is left empty.
                    String jsonStringData = "{lang: '" + sLang + "', phoneModel:''}";
                    String jsonData = jsonStringData;
                    JSONStoreAddOptions options = new JSONStoreAddOptions();
                    // Marking the added document dirty flags it in JSONStore as a local change not
                    // yet synchronised.
                    options.setMarkDirty(true);
                    JSONObject jsonObject = new JSONObject(jsonData);
                    collection.addData(jsonObject,options);

                } catch (Exception e) {}

                // Without a splash (the two-argument constructor) the activity goes on itself.
                if (sDialog != null) {
                    sDialog.slideOutLangView();
                } else {
                    ((MainActivitySplash) mContext).webViewInitializerOnLangSelection();
                }
            }
        });
    }

    @Override
    public LangViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lang, null);
        LangViewHolder myViewHolder = new LangViewHolder(view);
        return myViewHolder;
    }

    public class LangViewHolder extends RecyclerView.ViewHolder {

        protected TextView textView;

        public LangViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.title);

        }
    }
}
