/*
 * Combines a text field with a button that opens a single-choice dialog of string keys, so a value
 * can be typed or picked. Picking a key copies it into the field. Keys come in through setKeys,
 * and the component keeps the chosen key and its index alongside whatever the field currently
 * holds, which getText reads back.
 */
package ini.ptCalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Editable_spinner extends LinearLayout {
    /**
     * Starts empty, so showPopup only shows a toast until setKeys supplies options.
     */
    private List<String> keys = new ArrayList<String>();
    private String selectedKey;
    private int selectedIndex;
    /**
     * Kept so the item listener and dismissPopup can close the dialog; it is null until showPopup
     * first builds one.
     */
    private AlertDialog popup;
    private EditText editText;
    private Button popupButton;
    private String text;

    public Editable_spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this layout makes the field and the button children of the component,
        // which is what the findViewById lookups below depend on.
        inflater.inflate(R.layout.editable_spinner, this);
        editText = (EditText)findViewById(R.id.editText);
        popupButton = (Button) this.findViewById(R.id.popupButton);
        // The field has its height only after the first measure pass.
        editText.post(new Runnable() {
            public void run() {
                popupButton.setMinHeight(editText.getMeasuredHeight());
            }
        });
        popupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    public void showPopup() {
        if(keys.size()!=0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            CharSequence[] charSequences = new CharSequence[keys.size()];
            for (int i = 0; i < keys.size(); i++) {
                charSequences[i] = keys.get(i);
            }
            // Passing -1 opens the list with no row checked; which is the tapped row, and it
            // indexes keys directly because the array was filled in the same order.
            builder.setSingleChoiceItems(charSequences, -1,
            new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex=which;
                        selectedKey = keys.get(selectedIndex);
                        editText.setText(selectedKey);
                        // Focus goes back to the field so the picked value can be edited at once.
                        editText.requestFocus();
                        popup.dismiss();
                    }
            });
            popup = builder.create();
            popup.show();
        } else {
            Toast.makeText(getContext().getApplicationContext(), "Please provide spinner options", Toast.LENGTH_SHORT).show();
        }
    }

    public void dismissPopup()
    {
        if(popup!=null)
        {
            popup.dismiss();
        }
    }

    public List<String> getKeys() {
        return keys;
    }

    /**
     * The field shows the first key, but selectedKey and selectedIndex keep their old values until
     * a row is picked in the dialog.
     */
    public void setKeys(List<String> keys) {
        this.keys = keys;
        editText = (EditText)findViewById(R.id.editText);
        editText.setText(keys.get(0));
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    /**
     * Returns what the field shows now, typed or picked, which can differ from getSelectedKey.
     */
    public String getText(){
        editText=(EditText)findViewById(R.id.editText);
        text=editText.getText().toString();
        return text;
    }

    public void setText(String txt) {
        editText=(EditText)findViewById(R.id.editText);
        editText.setText(txt);
    }

    public EditText getEditText()
    {
        editText=(EditText)findViewById(R.id.editText);
        return editText;
    }

    public Button getPopupButton()
    {
        popupButton = (Button)findViewById(R.id.popupButton);
        return popupButton;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    /**
     * Turns the field and the button on or off together, so the dialog cannot be opened on a
     * disabled field.
     */
    public void setEn(Boolean en) {
        editText = (EditText) findViewById(R.id.editText);
        editText.setEnabled(en);
        popupButton = (Button) findViewById(R.id.popupButton);
        popupButton.setEnabled(en);
    }
}
