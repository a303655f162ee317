/*
 * Reads text from raw resources, plain files and app-private storage, and exports a form's view
 * values as tagged lines to a file on external storage. The two save methods walk an activity's
 * view tree from a layout id and recurse into nested groups. For each recognised view id they
 * append a "[TAG][VALUE]text[/VALUE][/TAG]" line to the static txt, then write all of txt to the
 * named file. Because txt only grows here, lines from earlier walks stay in it until the caller
 * resets it to TXT_START.
 */
package ini.ptCalc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class FileUtils {
    public static final String DEFAULT_FILE_NAME = "prevoz.json";
    /**
     * Shared accumulator for both save methods. They only append to it and write all of it;
     * ShowMenu resets it before each export.
     */
    public static final String TXT_START = "[TBCUSTNAME][VALUE][/VALUE][/TBCUSTNAME]\r\n[TBREFERENCE][VALUE][/VALUE][/TBREFERENCE]\r\n[TBCOMMENTS][VALUE][/VALUE][/TBCOMMENTS]\r\n";
    /**
     * Begins as the three header entries of TXT_START, each with an empty value, ahead of anything
     * the save methods append.
     */
    public static String txt = TXT_START;

    public static String readRawFile(Resources resources, int id) throws Exception {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(id);
            // The buffer is sized from available() and filled by a single read, then decoded with
            // the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            // Any failure, a missing resource id included, is rethrown with the original exception
            // as its cause.
            throw new Exception("Problem while trying to read raw", e);
        } finally {
            try {
                // Close errors are swallowed so they cannot replace the result or the first
                // exception; when opening failed, inputStream is still null and that error is
                // swallowed here too.
                inputStream.close();
            } catch (Exception ignored) {

            }
        }
    }

    public static String readFile(File file) throws Exception {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            // Copies the file in 1 KB chunks until read returns -1, so a 2500-byte file is read as
            // 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            return new String(byteArrayOutputStream.toByteArray());
        } catch (Exception e) {
            throw new Exception("Problem while trying to read file", e);
        } finally {
            try {
                byteArrayOutputStream.close();
                inputStream.close();
            } catch (Exception ignored) {

            }
        }
    }
    /**
     * Reads a file from the app's private storage line by line and joins the lines with no
     * separator, so "a\nb" comes back as "ab"; a missing file makes openFileInput throw
     * FileNotFoundException.
     */
    public static String readFile(Context context, String fileName) throws IOException {
            FileInputStream fIn = context.openFileInput(fileName);
            FileReader fr = new java.io.FileReader(fIn.getFD());
            BufferedReader in = new BufferedReader(fr);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while (( line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            return sb.toString();
    }

    public static void writeFile(Context context, String fileName, String content) throws FileNotFoundException, IOException
    {
            // MODE_PRIVATE replaces any existing content of the file rather than appending to it.
            FileOutputStream fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(content);
            osw.flush();
            osw.close();
    }

    public static void deleteFile(Context context, String fileName)
    {
        context.deleteFile(fileName);
    }

    /**
     * Walks the layout with the given id and appends tags for the single-drive form's fields, then
     * writes txt to filename under external storage.
     */
    public static void saveForWinAppSingle(Activity a, int layoutId, String filename) {
        ViewGroup layout  = (ViewGroup) a.findViewById(layoutId);
        // An id that the activity's current view does not contain ends the call without writing
        // anything.
        if(layout==null) {
            return;
        }
        for(int i = 0 ; i < layout.getChildCount() ; ++i)
        {
            try
            {
                View nextChild = layout.getChildAt(i);
                // Button is a subclass of TextView, so the cb ids below are handled in this branch
                // as well; the EditText test admits nothing that the TextView test does not.
                if(nextChild instanceof EditText || nextChild instanceof TextView)
                {
                    TextView tw = (TextView) nextChild;
                    // Once "TYPE" appears anywhere in txt, the belt type is not appended again in
                    // this export. DIAMCORR below follows the same
                    // rule.
                    if (tw.getId()== R.id.tbSelBeltType&&!(txt.indexOf("TYPE")>=0)) {
                        txt+="[TYPE][VALUE]"+tw.getText().toString()+"[/VALUE][/TYPE]\r\n";
                    }
                    if (tw.getId()== R.id.tbDiamCorr&&!(txt.indexOf("DIAMCORR")>=0)) {
                        txt+="[DIAMCORR][VALUE]"+tw.getText().toString()+"[/VALUE][/DIAMCORR]\r\n";
                    }
                    // Unlike TYPE and DIAMCORR, these tags have no guard, so each walk over the
                    // same views appends them again.
                    if (tw.getId()== R.id.tbRP) {
                        txt+="[RATED][VALUE]"+tw.getText().toString()+"[/VALUE][/RATED]\r\n";
                    }
                    if (tw.getId()== R.id.tbT) {
                        txt+="[TORQUE][VALUE]"+tw.getText().toString()+"[/VALUE][/TORQUE]\r\n";
                    }
                    if (tw.getId()== R.id.tbSDriver) {
                        txt+="[DRIVERSPEED][VALUE]"+tw.getText().toString()+"[/VALUE][/DRIVERSPEED]\r\n";
                    }
                    if (tw.getId()== R.id.tbSDriven) {
                        txt+="[DRIVENSPEED][VALUE]"+tw.getText().toString()+"[/VALUE][/DRIVENSPEED]\r\n";
                    }
                    if (tw.getId()== R.id.tbSF) {
                        txt+="[SF][VALUE]"+tw.getText().toString()+"[/VALUE][/SF]\r\n";
                    }
                    if (tw.getId()== R.id.tbCD) {
                        txt+="[CD][VALUE]"+tw.getText().toString()+"[/VALUE][/CD]\r\n";
                    }
                    if (tw.getId()== R.id.tbShaftDriveR) {
                        txt+="[SHAFTDRIVER][VALUE]"+tw.getText().toString()+"[/VALUE][/SHAFTDRIVER]\r\n";
                    }
                    if (tw.getId()== R.id.tbShaftDriveN) {
                        txt+="[SHAFTDRIVEN][VALUE]"+tw.getText().toString()+"[/VALUE][/SHAFTDRIVEN]\r\n";
                    }
                    // The cb views are exported through their tag, not their text; a null tag
                    // throws here, and the catch below logs it and skips the rest of this child.
                    if (tw.getId()== R.id.cbDriverSpeed) {
                        Button bt = (Button) nextChild;
                        Object o = bt.getTag();
                        txt+="[CBDRIVERSPEED][VALUE]"+o.toString()+"[/VALUE][/CBDRIVERSPEED]\r\n";
                    }
                    if (tw.getId()== R.id.cbDriverPulley) {
                        Button bt = (Button) nextChild;
                        Object o = bt.getTag();
                        txt+="[CBDRIVERPULLEY][VALUE]"+o.toString()+"[/VALUE][/CBDRIVERPULLEY]\r\n";
                    }
                    if (tw.getId()== R.id.cbDrivenSpeed) {
                        Button bt = (Button) nextChild;
                        Object o = bt.getTag();
                        txt+="[CBDRIVENSPEED][VALUE]"+o.toString()+"[/VALUE][/CBDRIVENSPEED]\r\n";
                    }
                    if (tw.getId()== R.id.cbDrivenPulley) {
                        Button bt = (Button) nextChild;
                        Object o = bt.getTag();
                        txt+="[CBDRIVENPULLEY][VALUE]"+o.toString()+"[/VALUE][/CBDRIVENPULLEY]\r\n";
                    }
                    if (tw.getId()== R.id.cbCD) {
                        Button bt = (Button) nextChild;
                        Object o = bt.getTag();
                        txt+="[CBCD][VALUE]"+o.toString()+"[/VALUE][/CBCD]\r\n";
                    }
                    if (tw.getId()== R.id.cbLength) {
                        Button bt = (Button) nextChild;
                        Object o = bt.getTag();
                        txt+="[CBLENGTH][VALUE]"+o.toString()+"[/VALUE][/CBLENGTH]\r\n";
                    }
                }
                // Editable_spinner is a LinearLayout rather than a TextView, so its value is read
                // from its inner field. It is also a ViewGroup and is walked again below, though
                // its inner views match none of these ids.
                if(nextChild instanceof  Editable_spinner)
                {
                    Editable_spinner ed = (Editable_spinner) nextChild;
                    if (ed.getId()== R.id.cmbDriver) {
                        String s = ed.getEditText().getText().toString();
                        txt+="[DRIVERDIAMETER][VALUE]"+s+"[/VALUE][/DRIVERDIAMETER]\r\n";
                    }
                    if (ed.getId()== R.id.cmbDriven) {
                        String s = ed.getEditText().getText().toString();
                        txt+="[DRIVENDIAMETER][VALUE]"+s+"[/VALUE][/DRIVENDIAMETER]\r\n";
                    }
                    if (ed.getId()== R.id.cmbLength) {
                        String s = ed.getEditText().getText().toString();
                        txt+="[LENGTH][VALUE]"+s+"[/VALUE][/LENGTH]\r\n";
                    }
                    if (ed.getId()== R.id.cmbLengthIn) {
                        String s = ed.getEditText().getText().toString();
                        txt+="[LENGTHIN][VALUE]"+s+"[/VALUE][/LENGTHIN]\r\n";
                    }
                    if (ed.getId()== R.id.cmbNG) {
                        String s = ed.getEditText().getText().toString();
                        txt+="[NOGROOVES][VALUE]"+s+"[/VALUE][/NOGROOVES]\r\n";
                    }
                }

                // The nested group is looked up again through the activity by its id, so the
                // recursion starts from the first view in the activity that has that id.
                if(nextChild instanceof ViewGroup)
                {
                    saveForWinAppSingle(a, nextChild.getId(), filename);
                }
            }
            catch(Exception e)
            {
                // A failure on one child is only printed, and the loop goes on with the next
                // child.
                System.out.println("Unable to store layout " + layoutId + ", message: " + e.getMessage());
            }
        }
        // Every call, nested ones included, writes all of txt, so the file is rewritten once per
        // group visited. The outermost call writes last and holds everything gathered.
        if(!Utilities.isEmpty(txt))
        {
            File myFile = new File(android.os.Environment.getExternalStorageDirectory(), filename);
            try
            {
                // createNewFile does nothing if the file exists; the stream that follows truncates
                // it, so the file ends up holding exactly txt.
                myFile.createNewFile();
                FileOutputStream fOut = new FileOutputStream(myFile);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.append(txt);
                myOutWriter.close();
                fOut.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // A write error is shown as a long toast, and txt keeps everything gathered so
                // far.
                Toast.makeText(a, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same walk, error handling and write as saveForWinAppSingle, but for the multi-drive form's
     * ids. It has no DIAMCORR, Button-tag or Editable_spinner branches, and it adds speed
     * tolerances, maximum speeds, separate SFV and SFS factors and centre-distance tolerances.
     */
    public static void saveForWinAppMulti(Activity a, int layoutId, String filename) {
        ViewGroup layout  = (ViewGroup) a.findViewById(layoutId);
        if(layout==null) {
            return;
        }
        for(int i = 0 ; i < layout.getChildCount() ; ++i)
        {
            try
            {
                View nextChild = layout.getChildAt(i);
                if(nextChild instanceof EditText || nextChild instanceof TextView)
                {
                    TextView tw = (TextView) nextChild;
                    // Shares txt with the single variant, so a TYPE line written by either method
                    // stops any later one until ShowMenu resets txt.
                    if (tw.getId()== R.id.tbSelBeltType&&!(txt.indexOf("TYPE")>=0)) {
                        txt+="[TYPE][VALUE]"+tw.getText().toString()+"[/VALUE][/TYPE]\r\n";
                    }
                    if (tw.getId()== R.id.tbRP) {
                        txt+="[RATED][VALUE]"+tw.getText().toString()+"[/VALUE][/RATED]\r\n";
                    }
                    if (tw.getId()== R.id.tbT) {
                        txt+="[TORQUE][VALUE]"+tw.getText().toString()+"[/VALUE][/TORQUE]\r\n";
                    }
                    if (tw.getId()== R.id.tbSFV) {
                        txt+="[SFV][VALUE]"+tw.getText().toString()+"[/VALUE][/SFV]\r\n";
                    }
                    if (tw.getId()== R.id.tbSFS) {
                        txt+="[SFS][VALUE]"+tw.getText().toString()+"[/VALUE][/SFS]\r\n";
                    }
                    if (tw.getId()== R.id.tbSDriveR) {
                        txt+="[DRIVERSPEED][VALUE]"+tw.getText().toString()+"[/VALUE][/DRIVERSPEED]\r\n";
                    }
                    if (tw.getId()== R.id.tbSDriveN) {
                        txt+="[DRIVENSPEED][VALUE]"+tw.getText().toString()+"[/VALUE][/DRIVENSPEED]\r\n";
                    }
                    if (tw.getId()== R.id.tbSDriveNTol) {
                        txt+="[DRIVENSPEEDTOL][VALUE]"+tw.getText().toString()+"[/VALUE][/DRIVENSPEEDTOL]\r\n";
                    }
                    if (tw.getId()== R.id.tbMaxDriveR) {
                        txt+="[MAXDRIVER][VALUE]"+tw.getText().toString()+"[/VALUE][/MAXDRIVER]\r\n";
                    }
                    if (tw.getId()== R.id.tbMaxDriveN) {
                        txt+="[MAXDRIVEN][VALUE]"+tw.getText().toString()+"[/VALUE][/MAXDRIVEN]\r\n";
                    }
                    if (tw.getId()== R.id.tbShaftDriveR) {
                        txt+="[SHAFTDRIVER][VALUE]"+tw.getText().toString()+"[/VALUE][/SHAFTDRIVER]\r\n";
                    }
                    if (tw.getId()== R.id.tbShaftDriveN) {
                        txt+="[SHAFTDRIVEN][VALUE]"+tw.getText().toString()+"[/VALUE][/SHAFTDRIVEN]\r\n";
                    }
                    // The same tbCD id is written here under CDIST, while the single variant
                    // writes it as CD.
                    if (tw.getId()== R.id.tbCD) {
                        txt+="[CDIST][VALUE]"+tw.getText().toString()+"[/VALUE][/CDIST]" +
                                "\r\n";
                    }
                    if (tw.getId()== R.id.tbCDTolPlus) {
                        txt+="[CDISTTOLPLUS][VALUE]"+tw.getText().toString()+"[/VALUE][/CDISTTOLPLUS]\r\n";
                    }
                    if (tw.getId()== R.id.tbCDTolMinus) {
                        txt+="[CDISTTOLMINUS][VALUE]"+tw.getText().toString()+"[/VALUE][/CDISTTOLMINUS]\r\n";
                    }
                }

                // Nested groups are found again through the activity by id, in the same way as in
                // the single variant.
                if(nextChild instanceof ViewGroup)
                {
                    saveForWinAppMulti(a, nextChild.getId(), filename);
                }
            }
            catch(Exception e)
            {
                System.out.println("Unable to store layout " + layoutId + ", message: " + e.getMessage());
            }
        }
        // Each nested call writes the file too, so the last write is made by the outermost call
        // with the full txt.
        if(!Utilities.isEmpty(txt))
        {
            File myFile = new File(android.os.Environment.getExternalStorageDirectory(), filename);
            try
            {
                myFile.createNewFile();
                FileOutputStream fOut = new FileOutputStream(myFile);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.append(txt);
                myOutWriter.close();
                fOut.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // The error message is shown as a long toast, and the rest of txt is left as it
                // is.
                Toast.makeText(a, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
