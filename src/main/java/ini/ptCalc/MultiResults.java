/*
 * Finds and ranks belt-drive solutions for the belts chosen on the input screen, then shows them
 * as a list and can export them as a PDF. onCreate loads belts, length-correction rows, in-stock
 * products and taper-lock fits from SQLite, together with the pulley preferences. The calculate
 * button runs StartSolve on a worker thread, and the handler then binds the results on the UI
 * thread. For each selected belt that fits its power/speed diagram, StartSolve tries each allowed
 * driver pulley. It snaps the driven pulley and the belt length to stock values, checks driven
 * speed, centre distance, rim speed and service factor, and prices the drive into a ResultSet.
 * Callers must hand over inputs through the static setters before this screen starts.
 */
package ini.ptCalc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.lang.Math.asin;
import static java.lang.Math.log;
import static java.lang.Math.log10;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

/**
 * Most helpers read and write the fields below instead of taking parameters. Within one candidate,
 * the call order in StartSolve decides which values each helper sees: diameters, speed, length,
 * centre distance, rating, corrections, count, then prices.
 */
public class MultiResults extends ListActivity {

    private Button btnHome;
    private Button btnBack;
    private Button btnPdf;
    private Button cbTB;
    private Button cbPB;
    private Button cbStock;
    private Button btnCalc;

    /**
     * Kept as a field so that the item handler inside the builder can dismiss the same dialog it
     * belongs to.
     */
    private AlertDialog popup;

    private static final String PREFS_NAME = "AdditionalSettings";

    private static final String SEMICOLON = ";";
    private static final String COMMA = ",";
    private static final String DOT = ".";

    /**
     * A rounded pi that is used for pitch diameters, teeth counts, rim speed and arc of contact.
     * getDiameter and getNumberOfTeeth both use it, so converting teeth to a diameter and back
     * returns the same count.
     */
    private static final Double PI = 3.14159;

    private ProgressDialog dialog;

    /**
     * Keyed by the Belts id. StartSolve looks up each selected belt by parsing its string id, so
     * an id missing from the table gives null here.
     */
    private Map<Integer, Belt> allBelts = new HashMap<Integer, Belt>();
    private List<TaperLock> allTaperLocks = new ArrayList<TaperLock>();
    /**
     * Maps a BeltLengthCorrection row id to its 39 values. curveAprox reads row 0 as the x axis
     * (belt lengths) and rows 1 to 42 as the factor curves for each belt id.
     */
    private Map<Integer, ArrayList<Double>> beltLengthCorr = new HashMap<Integer, ArrayList<Double>>();
    private ArrayList<Double> arrBeltLengthCorr;
    /**
     * Filled by StartSolve and read by the handler, the PDF writer and the row click listener.
     */
    private List<ResultSet> listOfResults = new ArrayList<ResultSet>();
    /**
     * Driver candidates for the current belt: pulleys with status above zero, limited to the
     * maximum driver diameter when one is given.
     */
    private List<Pulley> allPulleys = new ArrayList<Pulley>();
    /**
     * Every active pulley of the mapped pulley id, ordered by id. It is used to snap the driven
     * pulley, for price lookups and for shaft checks, so a driven pulley above the driver limit
     * can still be found.
     */
    private List<Pulley> allPulleys2 = new ArrayList<Pulley>();
    private List<BeltLength> allBeltLengths = new ArrayList<BeltLength>();

    /**
     * Lists built from the arrays below in onCreate, so that getBeltPrice can use indexOf to turn
     * a width into a price column.
     */
    private ArrayList<Double> WidthsClassical = new ArrayList<Double>();
    private ArrayList<Double> WidthsMetric = new ArrayList<Double>();
    /**
     * Widths for synchronous belts 30 to 34. The position of a width here is its column in the
     * comma-separated price string.
     */
    private final Double[] WidthsClassical1 = {6.35, 9.525, 12.7, 19.05, 25.4, 38.1, 50.8, 76.2, 101.6, 127.};
    /**
     * Widths for synchronous belts 35 to 38, used the same way as the classical list.
     */
    private final Double[] WidthsMetric1 = {9., 15., 20., 25., 30., 40., 50., 55., 85., 115., 170., 230., 290., 340.};

    private DatabaseHelper db = new DatabaseHelper(this);
    private ArrayList<String> arrStock = new ArrayList<String>();

    /**
     * Static so that the input screen can set it before this screen starts. The back button hands
     * it back so the input screen can restore it.
     */
    private static ArrayList<String> selectedBelts = new ArrayList<String>();
    /**
     * Input form values keyed by field name, for example tbSDriveR, tbCD and tbRP. They are read
     * both in StartSolve and by several helpers during the solve.
     */
    private static ContentValues inputValues = new ContentValues();
    /**
     * Results handed in from another screen through setListOfResults. onCreate shows them at once,
     * without recalculating.
     */
    public static List<ResultSet> list = new ArrayList<ResultSet>();
    /**
     * Row to scroll to when a previous result list is shown again.
     */
    public static Integer selectedFromList;

    private static Font fnt = new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL);
    private static Font fnt12 = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL);

    /**
     * US symbols give a dot decimal separator, so Double.parseDouble can read the output back. It
     * is used to round newspeed to two decimals.
     */
    private NumberFormat formatter2 = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Rounds the smaller effective diameter to 14 decimals before the rim-speed product. The US
     * symbols again keep the output readable by parseDouble.
     */
    private NumberFormat formatter14 = new DecimalFormat("##0.00000000000000", new DecimalFormatSymbols(Locale.US));

    /**
     * Pulley preferences loaded in onCreate. getDifferentPulleysId uses them to pick which pulley
     * table rows serve a belt.
     */
    private Boolean QDNarrowWedgePulleys;
    private Boolean QDClassicalPulleys;
    private Boolean Slip;
    /**
     * Preference MetricTB, which defaults to true.
     */
    private Boolean MetricPulleys;

    /**
     * Ratio of design power to basic rating, used by calculateNAct for synchronous belts to
     * estimate the needed width.
     */
    private Double R1;
    private Double NAct;
    private Double NAct1;
    private Double NAct2;
    private Double NActPrice;
    private Double SFAct;
    private Double SFAct1;
    private Double SFAct2;
    private Double SFpercent;
    private Double NCalc;
    private Double Nmax;
    private Double Bpr;
    private Double BprTotal;
    private Double C1;
    private Double C3;
    private Double BeltWidth;
    private Double synchpitch;
    private Double beltrimspeed;
    private Double cdistance;
    private Double servicefactor;
    private Double designpower;
    private Double powercorr;
    private Double pk1;
    private Double pk2;
    private Double pk3;
    private Double pk4;
    private Double diamcorr;
    private Double driverdiam;
    private Double driventeeth;
    private Double drivendiam;
    private Double shaftdriverdiam;
    private Double shaftdrivendiam;
    private Double maxdiam;
    private Double mindiam;
    private Double cdist;
    private Double a;
    private Double b;
    private Double c;
    private Double BeltLength;
    private Double newspeed;
    private Double speedratio;
    private Double maxspeed;
    private Double w;
    private Double driverspeed;
    private Double drivenspeed;
    private Double sfv;
    private Double sfs;
    private Double ratedPower;
    private Double maxdriver;
    private Double maxdriven;
    private Double driverteeth;
    private Double tmin;

    /**
     * calculateBPR works on these: _B_r is the larger input speed divided by 1000, _B_i is the
     * ratio of the larger to the smaller effective diameter, and _B_dp is the smaller effective
     * diameter.
     */
    private Double _B_r;
    private Double _B_i;
    private Double _B_dp;

    private Double pricedriver;
    private Double pricebelt;
    private Double pricedriven;

    /**
     * Set by getClosestPulley, and reset to false by StartSolve before each driver pulley.
     */
    private Boolean outOfRange;
    /**
     * Taken from the tags of the two filter buttons at the start of StartSolve. They decide which
     * pulley designs are skipped.
     */
    private Boolean fTB;
    private Boolean fRSB;

    private String filterbeltid = "";
    private String filterpulleydiam = "";
    private String synchwidthmultiplier = "";
    private String strBeltDsgn = "";

    /**
     * Set by getClosestBelt to the Dsgn of the chosen length. getBeltDsgn uses it as the
     * designation or as a template in which "#" takes a width code.
     */
    private String BeltDsgn = "PHG";

    /**
     * Ids for new ResultSets. The counter starts at 1 and is never reset, so ids stay unique
     * within one activity instance.
     */
    private int cnt = 1;
    /**
     * Index of the chosen groove count or width in the last pulley priced by getPulleyPrice. It is
     * −1 when absent.
     */
    private int pos = 0;
    /**
     * Set as a side effect of getPulleyPrice when it matches a driver or driven pulley.
     */
    private int driverId;
    private int drivenId;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiresults);
        FormPopulator.populateLayout(this, R.id.multiResults);
        // If an earlier result list was passed in, it is shown without recalculating. It is also
        // copied into listOfResults so that the click handler has rows to read.
        if (list != null && list.size() > 0) {
            listOfResults.addAll(list);

            ResultSetArrayAdapter adapter = new ResultSetArrayAdapter(MultiResults.this, R.layout.list_row, list);
            this.setListAdapter(adapter);
            adapter.notifyDataSetChanged();
            getListView().setOnItemClickListener(new OptionClickedListener());
            if (selectedFromList != null) {
                // Restores the scroll position from when the user opened a detail row.
                getListView().setSelection(selectedFromList);
            }
        }

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utilities.vibrate(MultiResults.this);
                // Saves the form state and hands the belt selection back before the input screen
                // is started again.
                FormPopulator.storeLayout(MultiResults.this, R.id.multiResults);
                MultiInput.setSelectedBelts(selectedBelts);

                Intent intent = new Intent(MultiResults.this, MultiInput.class);
                startActivity(intent);
            }
        });
        btnHome = (Button) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MultiResults.this, Main.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing Main instance and removes the
                // screens above it, instead of stacking a new Main.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        btnPdf = (Button) findViewById(R.id.btnPdf);
        btnPdf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utilities.vibrate(MultiResults.this);
                // pdfReport runs here synchronously, so MultiList.pdf is written before either the
                // email or the save option reads it.
                if (getListView().getCount() > 0) {
                    pdfReport();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MultiResults.this);
                    CharSequence[] charSequences = {"Email", getResources().getString(R.string.multi_btnSave)};
                    builder.setSingleChoiceItems(charSequences, -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    popup.dismiss();
                                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                    sendIntent.setType("application/pdf");
                                    // Shares the file from the app's private files dir. pdfReport
                                    // opens it as world-readable so that the receiving app can
                                    // open it.
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFilesDir() + "/MultiList.pdf")));
                                    startActivity(Intent.createChooser(sendIntent, "Email:"));
                                    break;
                                case 1:
                                    popup.dismiss();
                                    final Dialog dialogSave = new Dialog(MultiResults.this);
                                    dialogSave.setContentView(R.layout.savefile);
                                    dialogSave.setTitle(R.string.multi_btnSave);
                                    Button btnSaveFile = (Button) dialogSave.findViewById(R.id.btnSaveFile);
                                    final EditText tbSaveFile = (EditText) dialogSave.findViewById(R.id.tbSaveFile);
                                    btnSaveFile.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // An empty name does nothing, and the save dialog
                                            // stays open.
                                            if (!Utilities.isEmpty(tbSaveFile.getText().toString())) {
                                                try {
                                                    // Copies to the root of external storage as
                                                    // name.pdf. On an IOException the message is shown
                                                    // as a toast and the dialog stays open so that
                                                    // another name can be tried.
                                                    copy(new File(getFilesDir() + "/MultiList.pdf"), new File(android.os.Environment.getExternalStorageDirectory() + "/" + tbSaveFile.getText().toString() + ".pdf"));
                                                    dialogSave.dismiss();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(MultiResults.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    });
                                    dialogSave.show();
                            }
                        }
                    });
                    popup = builder.create();
                    popup.show();
                }
            }
        });
        cbTB = (Button) findViewById(R.id.cbTB);
        cbPB = (Button) findViewById(R.id.cbPB);
        cbTB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utilities.vibrate(MultiResults.this);
                // TB changes state only while PB is "1"; while PB is "0", TB keeps its state. This
                // stops the last active filter from being switched off. Trace: TB "1", PB "0"
                // stays TB "1"; TB "1", PB "1" becomes TB "0".
                if ("0".equals(cbTB.getTag())) {
                    if ("0".equals(cbPB.getTag())) {
                        cbTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
                        cbTB.setTag("0");
                    } else {
                        cbTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
                        cbTB.setTag("1");
                    }
                } else if ("1".equals(cbTB.getTag())) {
                    if ("0".equals(cbPB.getTag())) {
                        cbTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
                        cbTB.setTag("1");
                    } else {
                        cbTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
                        cbTB.setTag("0");
                    }
                }
            }
        });
        cbPB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utilities.vibrate(MultiResults.this);
                // Same rule as the TB button in reverse: PB changes state only while TB is "1".
                if ("0".equals(cbPB.getTag())) {
                    if ("0".equals(cbTB.getTag())) {
                        cbPB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
                        cbPB.setTag("0");
                    } else {
                        cbPB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
                        cbPB.setTag("1");
                    }
                } else if ("1".equals(cbPB.getTag())) {
                    if ("0".equals(cbTB.getTag())) {
                        cbPB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
                        cbPB.setTag("1");
                    } else {
                        cbPB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
                        cbPB.setTag("0");
                    }
                }
            }
        });
        cbStock = (Button) findViewById(R.id.cbStock);
        cbStock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utilities.vibrate(MultiResults.this);
                // A plain on/off toggle. When it is "1", StartSolve keeps only drives whose belt
                // and both pulleys appear in the stock list.
                if ("0".equals(cbStock.getTag())) {
                    cbStock.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
                    cbStock.setTag("1");
                } else if ("1".equals(cbStock.getTag())) {
                    cbStock.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
                    cbStock.setTag("0");
                }
            }
        });
        // Paints each toggle from its current tag. A null tag leaves the layout's default
        // background.
        if (cbTB.getTag() != null) {
            if ("1".equals(cbTB.getTag())) {
                cbTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
            } else if ("0".equals(cbTB.getTag())) {
                cbTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
            }
        }
        if (cbPB.getTag() != null) {
            if ("1".equals(cbPB.getTag())) {
                cbPB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
            } else if ("0".equals(cbPB.getTag())) {
                cbPB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
            }
        }
        if (cbStock.getTag() != null) {
            if ("1".equals(cbStock.getTag())) {
                cbStock.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
            } else if ("0".equals(cbStock.getTag())) {
                cbStock.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
            }
        }
        btnCalc = (Button) findViewById(R.id.btnCalc);
        // A "#" in the label text becomes a line break, giving a two-line button.
        btnCalc.setText(btnCalc.getText().toString().replace("#", "\n"));
        btnCalc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utilities.vibrate(MultiResults.this);
                // The progress dialog stays up until the handler dismisses it after StartSolve
                // finishes on the worker thread.
                dialog = ProgressDialog.show(MultiResults.this, getResources().getString(R.string.msg_6), getResources().getString(R.string.multi_lblWait), true);
                Thread t = new CalculatingThread(handler);
                t.start();
            }
        });

        try {
            // Failures are only printed; db.database() is still called on the next line.
            db.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SQLiteDatabase database = db.database();
        // The query lists 24 columns, but only the indexes read below are used. Indexes 6, 7, 13,
        // 15, 22 and 23 are fetched and ignored.
        Cursor cursor = database.query("Belts",
                new String[]{"id", "subtype_id", "name", "diamcorrection", "powercorrection", "diagram", "diagramorder",
                        "diagramname", "pk1", "pk2", "pk3", "pk4", "massLKgm", "massWKgmm", "width", "height",
                        "normModulusFactor", "CentreToCentreOfGrooves", "EdgeOfPulley",
                        "OutsideDiameterDifferential", "SynchPitch", "SynchWidthMultiplier", "SynchSprocketFaceWidth",
                        "DefaultBeltLengthIndex"}, null, null, null, null, null);
        // Cursor loop pattern used throughout: move to the first row, then read until isAfterLast.
        // An empty result skips the loop.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Belt b = new Belt();
            b.setId(cursor.getInt(0));
            b.setSubtype_id(cursor.getInt(1));
            b.setName(cursor.getString(2));
            b.setDiamcorrection(cursor.getDouble(3));
            b.setPowercorrection(cursor.getDouble(4));
            b.setDiagram(cursor.getString(5));
            b.setPk1(cursor.getDouble(8));
            b.setPk2(cursor.getDouble(9));
            b.setPk3(cursor.getDouble(10));
            b.setPk4(cursor.getDouble(11));
            b.setMassLKgm(cursor.getString(12));
            b.setWidth(cursor.getDouble(14));
            b.setNormModulusFactor(cursor.getDouble(16));
            b.setCentreToCentreOfGrooves(cursor.getDouble(17));
            b.setEdgeOfPulley(cursor.getDouble(18));
            b.setOutsideDiameterDifferential(cursor.getDouble(19));
            b.setSynchPitch(cursor.getDouble(20));
            b.setSynchWidthMultiplier(cursor.getString(21));
            allBelts.put(b.getId(), b);
            cursor.moveToNext();
        }
        cursor.close();
        // Each row holds 39 values, c1 to c39, followed by its id at cursor index 39. Ordering by
        // id does not matter because the rows go into a map.
        cursor = database.query(
                "BeltLengthCorrection",
                new String[]{"c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10",
                        "c11", "c12", "c13", "c14", "c15", "c16", "c17", "c18", "c19", "c20",
                        "c21", "c22", "c23", "c24", "c25", "c26", "c27", "c28", "c29", "c30",
                        "c31", "c32", "c33", "c34", "c35", "c36", "c37", "c38", "c39", "id"
                }, null, null, null, null, "id");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            arrBeltLengthCorr = new ArrayList<Double>();
            for (int i = 1; i <= 39; i++) {
                // Cursor index i − 1 reads columns c1 to c39 into list positions 0 to 38.
                arrBeltLengthCorr.add(cursor.getDouble(i - 1));
            }
            beltLengthCorr.put(cursor.getInt(39), arrBeltLengthCorr);
            cursor.moveToNext();
        }
        cursor.close();
        // Only products whose Qty is not '0' are kept. checkStock compares designations against
        // these strings exactly.
        cursor = database.query("StockItems",
                new String[]{"Product"}, "Qty <> '0'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            arrStock.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        // The fit range of each taper-lock bush. checkShaftDiameter tests a shaft diameter against
        // it.
        cursor = database.query("TaperLocksFit",
                new String[]{"id", "FitMin", "FitMax"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TaperLock t = new TaperLock();
            t.setId(cursor.getString(0));
            t.setFitMin(cursor.getDouble(1));
            t.setFitMax(cursor.getDouble(2));
            allTaperLocks.add(t);
            cursor.moveToNext();
        }
        cursor.close();
        // Defaults apply when a key was never saved: metric pulleys on, both QD options off, slip
        // off.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        MetricPulleys = settings.getBoolean("MetricTB", true);
        QDClassicalPulleys = settings.getBoolean("ClassicQD", false);
        QDNarrowWedgePulleys = settings.getBoolean("NarrowQD", false);
        Slip = settings.getBoolean("SlipCoefficient", false);
        int i;
        // Copies the arrays into lists so that getBeltPrice can find a width's position with
        // indexOf, which uses Double.equals and so needs an exact value.
        for (i = 0; i < WidthsClassical1.length; i++) {
            WidthsClassical.add(WidthsClassical1[i]);
        }
        for (i = 0; i < WidthsMetric1.length; i++) {
            WidthsMetric.add(WidthsMetric1[i]);
        }
    }

    /**
     * Runs the whole solve off the UI thread, then sends an empty message so that the handler can
     * update the views.
     */
    public class CalculatingThread extends Thread {

        private Handler mHandler;

        public CalculatingThread(Handler handler) {
            mHandler = handler;
        }

        public void run() {
            StartSolve();
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper. It
     * dismisses the progress dialog, binds the new list, and reports how many results were found.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dialog.dismiss();
            ResultSetArrayAdapter adapter = new ResultSetArrayAdapter(MultiResults.this, R.layout.list_row, listOfResults);
            MultiResults.this.setListAdapter(adapter);
            adapter.notifyDataSetChanged();
            getListView().setOnItemClickListener(new OptionClickedListener());
            new AlertDialog.Builder(MultiResults.this).setTitle(getResources().getString(R.string.msg_6)).setMessage(getResources().getString(R.string.msg_1) + " " + String.valueOf(listOfResults.size())).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        }
    };

    /**
     * Copies in 1 KB blocks until read returns 0 or −1. If dst cannot be opened, the input stream
     * is still closed in finally and the exception reaches the caller.
     */
    public void copy(File src, File dst) throws IOException {
        FileInputStream in = new FileInputStream(src);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null) out.close();
        }
    }

    /**
     * Must be called before this screen starts; StartSolve and the check helpers read these keys.
     */
    public static void setInputValues(ContentValues inpVal) {
        inputValues = inpVal;
    }

    public static void setSelectedBelts(ArrayList<String> selBelts) {
        selectedBelts = selBelts;
    }

    public static void setListOfResults(List<ResultSet> listOfResults2) {
        list = listOfResults2;
    }

    private void StartSolve() {
        ResultSet rs;
        // Results are rebuilt on every run, but cnt is not reset, so ids keep rising across runs
        // in the same activity. Each run fills a new list, so the list the shown adapter holds
        // stays unchanged until the handler attaches this one on the UI thread.
        listOfResults = new ArrayList<ResultSet>();
        // The toggle tags are read again here so that the solve uses the filter state at the
        // moment the button is pressed.
        cbTB = (Button) findViewById(R.id.cbTB);
        cbPB = (Button) findViewById(R.id.cbPB);
        if ("0"
                .equals(cbTB.getTag())) {
            fTB = false;
        } else if ("1"
                .equals(cbTB.getTag())) {
            fTB = true;
        }
        if ("0"
                .equals(cbPB.getTag())) {
            fRSB = false;
        } else if ("1"
                .equals(cbPB.getTag())) {
            fRSB = true;
        }
        driverspeed = inputValues.getAsDouble("tbSDriveR");
        drivenspeed = inputValues.getAsDouble("tbSDriveN");
        inputValues.getAsDouble("tbSDriveNTol");
        ratedPower = inputValues.getAsDouble("tbRP");
        cdist = inputValues.getAsDouble("tbCD");
        // A centre distance of zero would divide by zero in the length estimate, so 0.1 is used
        // instead.
        if (cdist == 0F) {
            cdist = 0.1;
        }
        inputValues.getAsDouble("tbCDTolPlus");
        inputValues.getAsDouble("tbCDTolMinus");
        sfv = inputValues.getAsDouble("tbSFV");
        sfs = inputValues.getAsDouble("tbSFS");
        maxdriver = inputValues.getAsDouble("tbMaxDriveR");
        maxdriven = inputValues.getAsDouble("tbMaxDriveN");
        SFpercent = 0.0;
        driverdiam = 0.0;
        drivendiam = 0.0;
        // Example: driver 1450 and driven 725 give a ratio of 2, so the driven effective diameter
        // is about twice the driver's.
        speedratio = driverspeed / drivenspeed;
        // The larger input speed is used for the diagram check. It is replaced for each candidate
        // at the driven-speed step.
        maxspeed = max(driverspeed, drivenspeed);
        beltrimspeed = 0.0;
        cdistance = 0.0;
        int i;
        for (i = 0; i < selectedBelts.size(); i++) {

            Belt currentBelt = allBelts.get(Integer.parseInt(selectedBelts.get(i)));
            sfv = inputValues.getAsDouble("tbSFV");
            sfs = inputValues.getAsDouble("tbSFS");
            // Synchronous belts 30 to 38 take tbSFS, and the other belts take tbSFV.
            servicefactor = getServiceFactor(Integer.parseInt(selectedBelts.get(i)));

            // Belts whose diagram does not contain the point (rated power × service factor, speed)
            // are skipped. For example, 5 kW with factor 1.4 is tested at 7.
            if (isAppropriateBelt(currentBelt.getDiagram(), ratedPower, servicefactor, maxspeed)) {
                designpower = ratedPower * servicefactor;
                // Missing multiplier factors default to 1 and a missing diameter correction
                // defaults to 0, so formulas built from them stay neutral.
                if (currentBelt.getPowercorrection() != null) {
                    powercorr = currentBelt.getPowercorrection();
                } else {
                    powercorr = 1.0;
                }
                if (currentBelt.getPk1() != null) {
                    pk1 = currentBelt.getPk1();
                } else {
                    pk1 = 1.0;
                }
                if (currentBelt.getPk2() != null) {
                    pk2 = currentBelt.getPk2();
                } else {
                    pk2 = 1.0;
                }
                if (currentBelt.getPk3() != null) {
                    pk3 = currentBelt.getPk3();
                } else {
                    pk3 = 1.0;
                }
                if (currentBelt.getPk4() != null) {
                    pk4 = currentBelt.getPk4();
                } else {
                    pk4 = 1.0;
                }
                if (currentBelt.getSynchWidthMultiplier() != null) {
                    synchwidthmultiplier = currentBelt.getSynchWidthMultiplier();
                } else {
                    synchwidthmultiplier = "";
                }
                if (currentBelt.getDiamcorrection() != null) {
                    diamcorr = currentBelt.getDiamcorrection();
                } else {
                    diamcorr = 0.0;
                }

                // Only these six belt ids take their width from the table. All others use 15.
                // BeltWidth is read only by the Nmax step, for the same six ids.
                switch (currentBelt.getId()) {
                    case 5:
                        BeltWidth = currentBelt.getWidth();
                        break;
                    case 9:
                        BeltWidth = currentBelt.getWidth();
                        break;
                    case 12:
                        BeltWidth = currentBelt.getWidth();
                        break;
                    case 20:
                        BeltWidth = currentBelt.getWidth();
                        break;
                    case 25:
                        BeltWidth = currentBelt.getWidth();
                        break;
                    case 42:
                        BeltWidth = currentBelt.getWidth();
                        break;
                    default:
                        BeltWidth = 15.0;
                        break;
                }

                if (currentBelt.getSynchPitch() != null) {
                    synchpitch = currentBelt.getSynchPitch();
                } else {
                    synchpitch = 0.0;
                }

                // Pulleys are filtered by the mapped pulley id, which can differ from the belt id.
                // Belt lengths further down use the belt's own id.
                filterbeltid = "belt_id = " + getDifferentPulleysId(currentBelt.getId());
                // The fragment is appended to the SQL where clause. Commas become dots so that a
                // number printed with a comma is still valid SQL.
                filterpulleydiam = getFilterpulleydiameter(getDifferentPulleysId(currentBelt.getId()), synchpitch).replace(COMMA, DOT);
                SQLiteDatabase database = db.database();
                allPulleys.clear();
                Cursor cursor = database.query("PulleysDiameters",
                        new String[]{"id", "belt_id", "DatumDiam", "status", "nogrooves", "TaperLockBushFit", "PitchDiam", "Dsgn", "price", "widths"},
                        "status > 0 and " + filterbeltid + filterpulleydiam,
                        null, null, null, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Pulley p = new Pulley();
                    p.setId(cursor.getInt(0));
                    p.setBelt_id(cursor.getInt(1));
                    p.setDatumDiam(cursor.getString(2));
                    p.setNogrooves(cursor.getString(4));
                    p.setTaperLockBushFit(cursor.getString(5));
                    p.setDsgn(cursor.getString(7));
                    p.setPrice(cursor.getString(8));
                    p.setWidths(cursor.getString(9));
                    allPulleys.add(p);
                    cursor.moveToNext();
                }
                cursor.close();

                allPulleys2.clear();
                cursor = database.query("PulleysDiameters",
                        new String[]{"id", "belt_id", "DatumDiam", "status", "nogrooves", "TaperLockBushFit", "PitchDiam", "Dsgn", "price", "widths"}, "status > 0 and " + filterbeltid, null, null, null, "id");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Pulley p = new Pulley();
                    p.setId(cursor.getInt(0));
                    p.setBelt_id(cursor.getInt(1));
                    p.setDatumDiam(cursor.getString(2));
                    p.setNogrooves(cursor.getString(4));
                    p.setTaperLockBushFit(cursor.getString(5));
                    p.setDsgn(cursor.getString(7));
                    p.setPrice(cursor.getString(8));
                    p.setWidths(cursor.getString(9));
                    allPulleys2.add(p);
                    cursor.moveToNext();
                }
                cursor.close();
                allBeltLengths.clear();
                // Ordered by BeltLength ascending, as getClosestBelt requires.
                cursor = database.query("BeltsLengths", new String[]{"id", "belt_id", "BeltLength", "BeltLengthIn", "Dsgn", "price"}, "belt_id = " + currentBelt.getId(), null, null, null, "BeltLength");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BeltLength bl = new BeltLength();
                    bl.setId(cursor.getInt(0));
                    bl.setBelt_id(cursor.getInt(1));
                    bl.setBeltLength(cursor.getDouble(2));
                    bl.setDsgn(cursor.getString(4));
                    bl.setPrice(cursor.getString(5));
                    allBeltLengths.add(bl);
                    cursor.moveToNext();
                }
                cursor.close();

                for (int j = 0; j < allPulleys.size(); j++) {
                    Pulley p = allPulleys.get(j);
                    outOfRange = false;

                    // Skips RSB designs when only TB is on, and TB designs when only RSB is on.
                    // indexOf > 0 means the marker has to appear after the first character of
                    // Dsgn.
                    if ((!fRSB & fTB) && p.getDsgn().indexOf("RSB") > 0) {

                    } else if ((!fTB & fRSB) && p.getDsgn().indexOf("TB") > 0) {

                    } else {
                        // For synchronous belts DatumDiam holds a teeth count, which getDiameter
                        // turns into a pitch diameter. For example, 20 teeth at pitch 8 give 20 ×
                        // 8 / 3.14159 = 50.93.
                        driverteeth = Double.parseDouble(p.getDatumDiam());
                        driverdiam = getDiameter(currentBelt.getId(), Double.parseDouble(p.getDatumDiam()), synchpitch);
                        // Keeps the effective diameters in the speed ratio. With ratio 2, driver
                        // 100 and correction 4, the result is 2 × 104 − 4 = 204.
                        drivendiam = (speedratio * (driverdiam + diamcorr) - diamcorr);
                        // For synchronous belts the diameter is converted back to teeth, then
                        // snapped to the nearest value in allPulleys2, which also sets outOfRange.
                        drivendiam = getClosestPulley((ArrayList<Pulley>) allPulleys2, getNumberOfTeeth(currentBelt.getId(), drivendiam, synchpitch));
                        if (!outOfRange) {
                            // driventeeth keeps the snapped DatumDiam value, which is teeth or a
                            // diameter depending on the belt. tmin feeds the synchronous rating
                            // and the arc-of-contact factor.
                            driventeeth = drivendiam;
                            tmin = min(driverteeth, driventeeth);
                            drivendiam = getDiameter(currentBelt.getId(), drivendiam, synchpitch);
                            // Driver and driven effective diameters set newspeed and test it
                            // against the driven-speed tolerance. A candidate outside the
                            // tolerance produces no result.
                            if (recalcDriveNSpeed(driverdiam + diamcorr, drivendiam + diamcorr, currentBelt.getId())) {
                                if (maxdriven != null) {
                                    if (drivendiam > maxdriven) {
                                        continue;
                                    }
                                }
                                // The speed used from here on is the larger of driver speed and
                                // the recomputed driven speed, rounded to two decimals.
                                maxspeed = max(driverspeed, Double.parseDouble(formatter2.format(newspeed)));
                                Double drCorr;
                                Double dnCorr;
                                // Synchronous belts use pitch diameters as they are. The other
                                // belts add the diameter correction.
                                switch (currentBelt.getId()) {
                                    case 30:
                                    case 31:
                                    case 32:
                                    case 33:
                                    case 34:
                                    case 35:
                                    case 36:
                                    case 37:
                                    case 38:
                                        drCorr = driverdiam;
                                        dnCorr = drivendiam;
                                        break;
                                    default:
                                        drCorr = driverdiam + diamcorr;
                                        dnCorr = drivendiam + diamcorr;
                                        break;
                                }
                                // Rim speed = PI × maxspeed / 30000 × smaller diameter / 2. For
                                // 1450 and 100 this gives 3.14159 × 0.048333 × 100 / 2 ≈ 7.59.
                                // Candidates above 33 are dropped.
                                beltrimspeed = PI;
                                beltrimspeed = beltrimspeed * (maxspeed / 30000.0);
                                Double minDiam;
                                if (drCorr >= dnCorr) {
                                    minDiam = dnCorr;
                                } else {
                                    minDiam = drCorr;
                                }
                                beltrimspeed = beltrimspeed * Double.parseDouble(formatter14.format(minDiam));
                                beltrimspeed = beltrimspeed / 2.0;
                                if (beltrimspeed > 33F) {
                                    continue;
                                }

                                maxdiam = max(driverdiam, drivendiam);
                                mindiam = min(driverdiam, drivendiam);
                                a = maxdiam - mindiam;
                                b = maxdiam + mindiam;
                                c = 2 * cdist;
                                // Belt length estimate 2C + 1.57(D + d) + (D − d)² / 4C, since c
                                // is 2C. For C 500, D 200 and d 100: 1000 + 471 + 5 = 1476.
                                BeltLength = (double) Math.round(c + 1.57 * b + ((pow(a, 2)) / (2.0 * c)));
                                // The estimate is replaced by the nearest stock length, which also
                                // sets BeltDsgn.
                                BeltLength = getClosestBelt((ArrayList<BeltLength>) allBeltLengths, BeltLength);
                                // The centre distance is recomputed from the stock length into
                                // cdistance, and that value is then checked against the input
                                // tolerance.
                                if (recalcCenterDistance(driverdiam, drivendiam, BeltLength)) {
                                    if (checkNewCenterDistance(cdistance)) {
                                        // The basic rating reads the diameters, speeds and belt
                                        // factors set above. The length and arc factors then scale
                                        // it.
                                        calculateBPR(currentBelt.getId());
                                        if (!getBeltLengthCorrectionFactor(currentBelt.getId())) {
                                            continue;
                                        }
                                        if (!getArcOfContactCorrectionFactor(currentBelt.getId())) {
                                            continue;
                                        }
                                        // Example: a rating of 3.0 with C1 1.05 and C3 0.97 gives
                                        // 3.0 × 1.05 × 0.97 ≈ 3.06.
                                        Bpr = Bpr * C1 * C3;
                                        switch (currentBelt.getId()) {
                                            case 5:
                                            case 9:
                                            case 12:
                                            case 20:
                                            case 25:
                                            case 42:
                                                // Upper bound on the belt count for these six ids.
                                                // For example, a smaller diameter of 100 with width
                                                // 15 gives floor(90 / 15) = 6.
                                                Nmax = Math.floor((0.9 * Math.min(driverdiam, drivendiam)) / BeltWidth);
                                                break;
                                            default:
                                                Nmax = 30.0;
                                                break;
                                        }
                                        // The driver pulley's comma list of groove counts or
                                        // widths is the set of counts that calculateNAct may
                                        // choose from.
                                        if (calculateNAct(currentBelt.getId(), getArrayListOfNG(p.getNogrooves()))) {
                                            // Kept separately so that the price lookups use the
                                            // count chosen here.
                                            NActPrice = NAct;
                                            strBeltDsgn = getBeltDsgn(currentBelt.getId(), currentBelt.getName(), BeltLength, false);
                                            // Removes ".0" from the designation, so "1250.0"
                                            // prints as "1250".
                                            strBeltDsgn = strBeltDsgn.replace(".0", "");
                                            // With the stock toggle off, every candidate passes.
                                            // With it on, the belt and both pulley designations
                                            // must all be in the stock list.
                                            if (!cbStock.getTag().equals("1") || checkStock(strBeltDsgn) && checkStock(getPulleyDsgn(getDifferentPulleysId(currentBelt.getId()), driverdiam, NAct)) && checkStock(getPulleyDsgn(getDifferentPulleysId(currentBelt.getId()), drivendiam, NAct))) {
                                                switch (currentBelt.getId()) {
                                                    case 30:
                                                    case 31:
                                                    case 32:
                                                    case 33:
                                                    case 34:
                                                    case 35:
                                                    case 36:
                                                    case 37:
                                                    case 38:
                                                        // For synchronous belts allPulleys2 stores teeth in
                                                        // DatumDiam, so teeth are used for the shaft and
                                                        // price lookups. Other belts use diameters.
                                                        shaftdriverdiam = driverteeth;
                                                        shaftdrivendiam = driventeeth;
                                                        break;
                                                    default:
                                                        shaftdriverdiam = driverdiam;
                                                        shaftdrivendiam = drivendiam;
                                                        break;
                                                }
                                                // Shaft limits apply only to TB designs, and only
                                                // when a shaft diameter was entered. The same rule
                                                // is repeated for the driven side.
                                                if (!(p.getDsgn().contains("TB")) || inputValues.getAsDouble("tbShaftDriveR") == null || checkShaftDiameter(inputValues.getAsString("tbShaftDriveR"), getDifferentPulleysId(currentBelt.getId()), shaftdriverdiam, NAct)) {
                                                    if (!(p.getDsgn().contains("TB")) || inputValues.getAsDouble("tbShaftDriveN") == null || checkShaftDiameter(inputValues.getAsString("tbShaftDriveN"), getDifferentPulleysId(currentBelt.getId()), shaftdrivendiam, NAct)) {
                                                        // Each lookup returns 0.0 when no price is found.
                                                        // The driven lookup runs last, so pos ends up
                                                        // describing the driven pulley.
                                                        pricebelt = getBeltPrice(currentBelt.getId(), BeltLength, NActPrice);
                                                        pricedriver = getPulleyPrice(getDifferentPulleysId(currentBelt.getId()), shaftdriverdiam, NActPrice, true);
                                                        pricedriven = getPulleyPrice(getDifferentPulleysId(currentBelt.getId()), shaftdrivendiam, NActPrice, false);
                                                        rs = new ResultSet();
                                                        rs.setId(cnt);
                                                        cnt++;
                                                        rs.setBeltid(currentBelt.getId());
                                                        rs.setMassLKgm(currentBelt.getMassLKgm());
                                                        rs.setNormModulusFactor(currentBelt.getNormModulusFactor());
                                                        rs.setC3(C3);
                                                        rs.setBeltDsgn(strBeltDsgn);
                                                        rs.setNoBelts(NAct);
                                                        rs.setDriverId(driverId);
                                                        rs.setDrivenId(drivenId);
                                                        switch (currentBelt.getId()) {
                                                            case 30:
                                                            case 31:
                                                            case 32:
                                                            case 33:
                                                            case 34:
                                                            case 35:
                                                            case 36:
                                                            case 37:
                                                            case 38:
                                                                rs.setDriveR(driverteeth);
                                                                rs.setDriveN(driventeeth);
                                                                break;
                                                            default:
                                                                rs.setDriveR(driverdiam);
                                                                rs.setDriveN(drivendiam);
                                                                break;
                                                        }
                                                        rs.setCD(cdistance);
                                                        rs.setBeltSpeed(beltrimspeed);
                                                        rs.setSF(SFAct);
                                                        // A total is stored only if all three parts were
                                                        // priced. Otherwise 0 marks the row for the "On
                                                        // request" index below.
                                                        if (pricebelt != 0 && pricedriver != 0 && pricedriven != 0) {
                                                            rs.setPrice(pricebelt + pricedriver + pricedriven);
                                                        } else {
                                                            rs.setPrice(0.0);
                                                        }
                                                        rs.setBeltLength(BeltLength);
                                                        rs.setBpr(Bpr);
                                                        rs.setDrivenSpeed(newspeed);
                                                        rs.setPulleyWidth(p.getWidths());
                                                        rs.setBeltWidth(currentBelt.getWidth());
                                                        rs.setPos(pos);
                                                        rs.setEdgeOfPulley(currentBelt.getEdgeOfPulley());
                                                        rs.setCentreToCentreOfGrooves(currentBelt.getCentreToCentreOfGrooves());
                                                        rs.setOutsideDiameterDifferential(currentBelt.getOutsideDiameterDifferential());
                                                        rs.setSynchPitch(synchpitch);
                                                        switch (currentBelt.getId()) {
                                                            case 30:
                                                            case 31:
                                                            case 32:
                                                            case 33:
                                                            case 34:
                                                            case 35:
                                                            case 36:
                                                            case 37:
                                                            case 38:
                                                                rs.setIsSynchBelt(true);
                                                                break;
                                                            default:
                                                                rs.setIsSynchBelt(false);
                                                                break;
                                                        }
                                                        listOfResults.add(rs);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The first positive price in sorted order becomes the reference for the price index.
        Collections.sort(listOfResults, new ResultSetComparator());
        Double minprice = 0.0;
        for (i = 0; i < listOfResults.size(); i++) {
            rs = listOfResults.get(i);
            if (rs.getPrice() > 0) {
                minprice = rs.getPrice();
                break;
            }
        }
        Double pr = 0.0;
        NumberFormat formatter = new DecimalFormat("#.000");
        for (i = 0; i < listOfResults.size(); i++) {
            rs = listOfResults.get(i);
            // Unpriced rows get 1000000 so that they sort with a very high price, and their index
            // reads "On request".
            if (rs.getPrice() == 0) {
                rs.setPrice(1000000.);
                rs.setPriceIndex("On request");
            } else {
                // Example: 450 against a reference of 300 gives 150, printed as "150.000" with the
                // default locale's decimal separator.
                pr = (rs.getPrice() / minprice) * 100;
                rs.setPriceIndex(formatter.format(pr));
            }
        }
        // Sorted again because the unpriced rows now hold 1000000 instead of 0.
        Collections.sort(listOfResults, new ResultSetComparator());
    }

    /**
     * Belt ids 30 to 38 take the synchronous factor sfs. Every other id takes sfv.
     */
    private Double getServiceFactor(int beltid) {
        Double factor;
        switch (beltid) {
            case 30:
                factor = sfs;
                break;
            case 31:
                factor = sfs;
                break;
            case 32:
                factor = sfs;
                break;
            case 33:
                factor = sfs;
                break;
            case 34:
                factor = sfs;
                break;
            case 35:
                factor = sfs;
                break;
            case 36:
                factor = sfs;
                break;
            case 37:
                factor = sfs;
                break;
            case 38:
                factor = sfs;
                break;
            default:
                factor = sfv;
                break;
        }
        return factor;
    }

    /**
     * Ray-casting point-in-polygon test. The point is (power × service factor, speed) and the
     * polygon comes from a semicolon list. Each edge crossed to the left of the point flips odd,
     * and an odd number of crossings means inside.
     */
    private Boolean isAppropriateBelt(String diagram, Double PowerInput, Double SfInput, Double SpeedInput) {
        Boolean odd = false;
        Double xpoint = PowerInput * SfInput;
        Double ypoint = SpeedInput;
        Double[] x = new Double[12];
        Double[] y = new Double[12];
        int k, j, ii, jj, n;
        // Needs at least 24 numbers. Point j is read from positions 2j and 2j + 1, because k grows
        // with j.
        String[] list = diagram.split(SEMICOLON);
        k = 0;
        for (j = 0; j <= 11; j++) {
            x[j] = Double.parseDouble(list[j + 1 + k - 1]);
            y[j] = Double.parseDouble(list[j + 1 + k + 1 - 1]);
            k++;
        }
        // n counts neighbouring pairs among the 12 points that differ. Example:
        // (0,0),(10,0),(10,3000),(0,3000) followed by 8 copies of (0,3000) gives n = 3, so the
        // loop closes the square.
        n = 0;
        for (j = 0; j <= 11; j++) {
            if (j < 11) {
                if (!(x[j + 1].equals(x[j]) & y[j + 1].equals(y[j]))) {
                    n++;
                }
            }
        }
        // jj runs one ahead of ii and wraps to 0 when it reaches n + 1, so the edge starting at
        // the last counted point closes back to point 0.
        jj = 0;
        for (ii = 0; ii <= n; ii++) {
            jj++;
            if (jj == n + 1) {
                jj = 0;
            }
            // The half-open test counts an edge only when one end is below the point's y and the
            // other is at or above it, so a shared vertex is not counted twice.
            if ((((y[ii] < ypoint) & (y[jj] >= ypoint)) != false) | (((y[jj] < ypoint) & (y[ii] >= ypoint)) != false)) {
                // Computes the edge's x at the point's y. Example: for point (7,1450) in the
                // square, only the edge at x = 0 lies left of 7, so odd ends true.
                if (x[ii] + (ypoint - y[ii]) / (y[jj] - y[ii]) * (x[jj] - x[ii]) < xpoint) {
                    odd = !odd;
                } else {
                    continue;
                }
            }
        }
        return odd;
    }

    /**
     * Recomputes the driven speed from effective diameters into newspeed and checks it against
     * tbSDriveN ± tbSDriveNTol percent. With no tolerance entered it returns true.
     */
    private Boolean recalcDriveNSpeed(Double dr, Double dn, Integer beltid) {
        // Example: driver speed 1450 with effective diameters 104 and 208 gives 725, and with slip
        // on, × 0.985 = 714.125. With a target of 725 ± 2%, the range is 710.5 to 739.5 and the
        // speed passes; at ± 1% it fails.
        newspeed = inputValues.getAsDouble("tbSDriveR") * (dr / dn);
        Double slipCoefficient = 1.0;
        switch (beltid) {
            case 23:
            case 24:
            case 25:
            case 39:
            case 40:
            case 41:
            case 42:
                slipCoefficient = 0.995;
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                slipCoefficient = 1.;
                break;
            default:
                slipCoefficient = 0.985;
                break;
        }

        // Slip is applied before the tolerance check, so it can push a candidate out of range.
        if (Slip) {
            newspeed = newspeed * slipCoefficient;
        }
        if (inputValues.getAsDouble("tbSDriveNTol") == null) {
            return true;
        }
        if (newspeed < (inputValues.getAsDouble("tbSDriveN")) * (1.0 - inputValues.getAsDouble("tbSDriveNTol") / 100.0)) {
            return false;
        } else {
            if (newspeed > (inputValues.getAsDouble("tbSDriveN")) * (1.0 + inputValues.getAsDouble("tbSDriveNTol") / 100.0)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Chooses the pulley id for a belt id. Metric mode maps 1 to 4 and 13 to 16 onto 6 to 9. The
     * QD options add 100 to the listed ids. Examples: metric 13 gives 6, metric with NarrowQD 21
     * gives 121, classical QD 3 gives 103.
     */
    private int getDifferentPulleysId(int oldid) {
        int retval = oldid;
        if (MetricPulleys) {
            switch (oldid) {
                case 1:
                    retval = 6;
                    break;
                case 2:
                    retval = 7;
                    break;
                case 3:
                    retval = 8;
                    break;
                case 4:
                    retval = 9;
                    break;
                case 13:
                    retval = 6;
                    break;
                case 14:
                    retval = 7;
                    break;
                case 15:
                    retval = 8;
                    break;
                case 16:
                    retval = 9;
                    break;
            }
            // Runs after the metric mapping and checks the original id, so ids 10 to 12, 21, 22
            // and 40 to 42 still get the 100 offset.
            if (QDNarrowWedgePulleys) {
                switch (oldid) {
                    case 10:
                    case 11:
                    case 12:
                    case 21:
                    case 22:
                    case 40:
                    case 41:
                    case 42:
                        retval = 100 + oldid;
                        break;
                }
            }
        } else {
            // With both QD options set, the list is the union of the two single-option lists
            // below.
            if (QDClassicalPulleys & QDNarrowWedgePulleys) {
                switch (oldid) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 10:
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                    case 16:
                    case 21:
                    case 22:
                    case 40:
                    case 41:
                    case 42:
                        retval = 100 + oldid;
                        break;
                }
            }

            if (QDClassicalPulleys & !QDNarrowWedgePulleys) {
                switch (oldid) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 14:
                    case 15:
                    case 16:
                        retval = 100 + oldid;
                        break;
                }
            }

            if (!QDClassicalPulleys & QDNarrowWedgePulleys) {
                switch (oldid) {
                    case 10:
                    case 11:
                    case 12:
                    case 21:
                    case 22:
                    case 40:
                    case 41:
                    case 42:
                        retval = 100 + oldid;
                        break;
                }
            }
        }
        return retval;
    }

    /**
     * Builds the SQL fragment that caps the driver pulley at maxdriver. Synchronous rows store
     * teeth, so teeth × pitch / PI is compared. For example, pitch 8 gives "DatumDiam * 2.546… <=
     * max". With no maximum the fragment is empty.
     */
    private String getFilterpulleydiameter(int beltid, Double multiplier) {
        String retval = "";
        if (maxdriver == null) {
            retval = "";
        }
        if (String.valueOf(maxdriver) == "") {
            retval = "";
        }
        if (maxdriver != null) {
            switch (beltid) {
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                    retval = " and DatumDiam * " + String.valueOf(multiplier / PI) + " <= " + maxdriver;
                    break;
                default:
                    retval = " and DatumDiam <= " + maxdriver;
                    break;
            }
        }
        return retval;
    }

    /**
     * Pitch diameter from a teeth count for synchronous belts. For other belts the value is
     * already a diameter and passes through unchanged.
     */
    private Double getDiameter(int beltid, Double diam, Double multiplier) {
        switch (beltid) {
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                //Pitch Circle Diameter = Number of Teeth * Pitch /PI
                diam = diam * multiplier / PI;
                break;
            default:
                break;
        }
        return diam;
    }

    /**
     * Solves the length formula for the centre distance. This is valid only when the square root
     * term is not negative.
     */
    private Boolean recalcCenterDistance(Double dr, Double dn, Double length) {
        Boolean result;
        Double a = max(dr, dn) - min(dr, dn);
        Double b = max(dr, dn) + min(dr, dn);

        // Example: L 1476, D 200, d 100 give l = (1476 − 471) / 4 = 251.25 and C = 251.25 +
        // √(63126.56 − 1250) = 500.0, which is above 0.7 × 300 = 210.
        Double l = (length - 1.57 * b) / 4;
        if (pow(l, 2) - (pow(a, 2) / 8) < 0) {
            result = false;
        } else {
            cdistance = l + sqrt(pow(l, 2) - (pow(a, 2) / 8));
            // cdistance is already stored when this limit rejects the drive.
            if (cdistance <= 0.7 * (dr + dn)) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * The parameter hides the field of the same name. Example: target 500 with −5% and +10%
     * accepts 475 to 550. A missing or zero minus tolerance returns true before the plus side is
     * checked.
     */
    private Boolean checkNewCenterDistance(Double cdist) {
        if (inputValues.getAsDouble("tbCDTolMinus") == null) {
            return true;
        }
        if (inputValues.getAsDouble("tbCDTolMinus") == 0) {
            return true;
        }
        if (cdist < (inputValues.getAsDouble("tbCD")) * (1.0 - inputValues.getAsDouble("tbCDTolMinus") / 100.0)) {
            return false;
        }

        if (inputValues.getAsDouble("tbCDTolPlus") == null) {
            return true;
        }
        if (inputValues.getAsDouble("tbCDTolPlus") == 0) {
            return true;
        }
        if (cdist > (inputValues.getAsDouble("tbCD")) * (1.0 + inputValues.getAsDouble("tbCDTolPlus") / 100.0)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the input speeds rather than newspeed. The ratio term A_Power adds power for a speed
     * ratio above 1: with _B_i ≥ 1, x ≤ 0 when pk2 and pk4 are positive, so log10(2 / (1 + 10^x))
     * ≥ 0, and it is 0 at ratio 1.
     */
    private void calculateBPR(int beltid) {
        Double x, A_Power = 0.0;
        _B_r = max(driverspeed, drivenspeed) / 1000.0;
        _B_i = max(driverdiam + diamcorr, drivendiam + diamcorr) / min(driverdiam + diamcorr, drivendiam + diamcorr);
        _B_dp = min(driverdiam + diamcorr, drivendiam + diamcorr);
        x = pk2 / (_B_dp * pk4) * (1.0 / _B_i - 1);
        switch (beltid) {
            case 26:
                A_Power = _B_dp * _B_r * pk4 * log10((2.0 / (1.0 + pow(10.0, x))));
                Bpr = _B_dp * _B_r * (pk1 - pk2 / _B_dp - pk3 * pow((_B_dp * _B_r), 2.0) - pk4 * log10(_B_dp * _B_r));
                break;
            case 27:
                A_Power = _B_dp * _B_r * pk4 * log10((2.0 / (1.0 + pow(10.0, x))));
                Bpr = _B_dp * _B_r * (pk1 - pk2 / _B_dp - pk3 * pow((_B_dp * _B_r), 2.0) - pk4 * log10(_B_dp * _B_r));
                break;
            case 28:
                A_Power = _B_dp * _B_r * pk4 * log10((2.0 / (1.0 + pow(10.0, x))));
                Bpr = _B_dp * _B_r * (pk1 - pk2 / _B_dp - pk3 * pow((_B_dp * _B_r), 2.0) - pk4 * log10(_B_dp * _B_r));
                break;
            case 29:
                A_Power = _B_dp * _B_r * pk4 * log10((2.0 / (1.0 + pow(10.0, x))));
                Bpr = _B_dp * _B_r * (pk1 - pk2 / _B_dp - pk3 * pow((_B_dp * _B_r), 2.0) - pk4 * log10(_B_dp * _B_r));
                break;
            // Ids 30 to 34 replace speed and diameter with maxspeed and mindiam plus correction.
            // These cases leave A_Power at 0, so only the power correction applies at the end.
            case 30:
                _B_r = maxspeed / 1000.0;
                _B_dp = mindiam + diamcorr;
                Bpr = pk1 * (pk2 * _B_dp * _B_r - pk3 * pow((_B_dp * _B_r), 3.0));
                break;
            case 31:
                _B_r = maxspeed / 1000.0;
                _B_dp = mindiam + diamcorr;
                Bpr = pk1 * (pk2 * _B_dp * _B_r - pk3 * pow((_B_dp * _B_r), 3.0));
                break;
            case 32:
                _B_r = maxspeed / 1000.0;
                _B_dp = mindiam + diamcorr;
                Bpr = pk1 * (pk2 * _B_dp * _B_r - pk3 * pow((_B_dp * _B_r), 3.0));
                break;
            case 33:
                _B_r = maxspeed / 1000.0;
                _B_dp = mindiam + diamcorr;
                Bpr = pk1 * (pk2 * _B_dp * _B_r - pk3 * pow((_B_dp * _B_r), 3.0));
                break;
            case 34:
                _B_r = maxspeed / 1000.0;
                _B_dp = mindiam + diamcorr;
                Bpr = pk1 * (pk2 * _B_dp * _B_r - pk3 * pow((_B_dp * _B_r), 3.0));
                break;
            case 35:
                // Uses tmin and the raw smaller diameter mindiam, which StartSolve sets before
                // this call.
                Bpr = maxspeed * (-11.7 * log(maxspeed) - 0.01 * pow(tmin, 2.0) + 4.9 * tmin + 35.0 - 0.041 * pow((mindiam / 25.4 * PI * maxspeed / 720.0), 2.0) * (mindiam / 25.4) / 64.4) / 63000.0 * 0.746;
                break;
            case 36:
                _B_r = maxspeed / 1000.0;
                Bpr = (0.0444 - 6.2467 * _B_r + 0.9787 * pow(_B_r, 2) - 0.1461 * pow(_B_r, 3) + 0.3527 * mindiam * _B_r - 0.03788 * mindiam * _B_r * log(mindiam * _B_r)) * 0.746;
                break;
            case 37:
                _B_r = maxspeed / 1000.0;
                Bpr = (5.237 - 37.323 * _B_r + 9.8859 * pow(_B_r, 2.0) - 1.5 * pow(_B_r, 3) + 0.9656 * mindiam * _B_r - 0.1102 * mindiam * _B_r * log(mindiam * _B_r) - 2.1021 * pow(mindiam, 0.2)) * 0.746;
                break;
            case 38:
                _B_r = maxspeed / 1000.0;
                // The formula for id 38 changes at 48 teeth on the smaller pulley.
                if (tmin <= 48.0) {
                    Bpr = (6.65200458 - 0.04901906 * mindiam + 0.00009229 * pow(mindiam, 2) - 17.02278502 * _B_r - 168.00502 * pow(_B_r, 2) + 114.64045 * pow(_B_r, 3) - 24.70000187 * pow(_B_r, 4) + 1.17378669 * mindiam * _B_r - 0.00162434 * pow((mindiam * _B_r), 2) + 0.00000035481 * pow((mindiam * _B_r), 3) + 0.09202333 * mindiam * _B_r * log(mindiam * _B_r)) * 1.000 * 0.746;
                } else {
                    Bpr = (-4.03442134 + 0.01889058 * mindiam - 0.00001871 * pow(mindiam, 2) + 178.18062 * _B_r - 311.39436 * pow(_B_r, 2) + 218.83165 * pow(_B_r, 3) - 53.17012091 * pow(_B_r, 4) + 0.55355017 * mindiam * _B_r - 0.00116452 * pow((mindiam * _B_r), 2) - 0.0000000191103 * pow((mindiam * _B_r), 3) + 0.10805259 * mindiam * _B_r * log(mindiam * _B_r)) * 1.005 * 0.746;
                }
                break;
            case 42:
                // For id 42 the smaller diameter is divided by 25.4, x is recomputed from it, and
                // both terms are scaled by 0.746.
                _B_dp = _B_dp / 25.4;
                x = pk2 / (_B_dp * pk4) * (1.0 / _B_i - 1.0);
                A_Power = _B_dp * _B_r * pk4 * log10((2.0 / (1.0 + pow(10.0, x)))) * 0.746;
                Bpr = _B_dp * _B_r * (pk1 - pk2 / _B_dp - pk3 * pow((_B_dp * _B_r), 2.0) - pk4 * log10(_B_dp * _B_r)) * 0.746;
                break;
            default:
                A_Power = _B_dp * _B_r * pk4 * log10((2.0 / (1.0 + pow(10.0, x))));
                Bpr = _B_dp * _B_r * (pk1 - pk2 / _B_dp - pk3 * pow((_B_dp * _B_r), 2.0) - pk4 * log10(_B_dp * _B_r));
                break;
        }
        // A_Power is still 0 for the synchronous ids, so only powercorr changes their rating.
        Bpr = Bpr + A_Power;
        Bpr = Bpr * powercorr;
    }

    /**
     * Sets C1 and reports whether it is usable. Ids 26 to 29 use a closed form. For example, id 26
     * at 2030 gives (2^0.09 − 1) × 2.4 + 1 ≈ 1.154, and 1.0 at its 1015 reference. Other ids
     * interpolate the table row for their belt id.
     */
    private Boolean getBeltLengthCorrectionFactor(int beltid) {
        Boolean retval = false;

        switch (beltid) {
            case 26:
                C1 = (pow((BeltLength / 1015.0), 0.09) - 1.0) * 2.4 + 1.0;
                break;
            case 27:
                C1 = (pow((BeltLength / 1610.0), 0.09) - 1.0) * 2.4 + 1.0;
                break;
            case 28:
                C1 = (pow((BeltLength / 2130.0), 0.09) - 1.0) * 2.4 + 1.0;
                break;
            case 29:
                C1 = (pow((BeltLength / 4090.0), 0.09) - 1.0) * 2.4 + 1.0;
                break;
            default:
                C1 = curveAprox("BeltLengthCorrection", BeltLength, beltid, "LILI");
                break;
        }
        // A factor at or below zero would make the rating non-positive, so the candidate is
        // dropped.
        if (C1 <= 0.0) {
            retval = false;
        } else {
            retval = true;
        }
        return retval;
    }

    /**
     * Rebuilds the table from beltLengthCorr on each call. Rows 0 to 42 must all be present,
     * because each one is read. Row 0 supplies the 39 x values and row Yptr the y values.
     */
    private Double curveAprox(String Tbl, Double Xval, int Yptr, String AproxType) {
        Double[][] TblValues = new Double[100][100];
        int i, j;
        for (i = 0; i < TblValues.length; i++)
            TblValues[i] = new Double[100];
        Double[] x = new Double[100];
        Double[] yy = new Double[100];
        int Xmax = 39;
        ArrayList<Double> arrBLC;
        arrBLC = beltLengthCorr.get(0);
        for (i = 1; i <= Xmax; i++) {
            x[i - 1] = arrBLC.get(i - 1);
        }
        for (i = 1; i <= 42; i++) {
            arrBLC = beltLengthCorr.get(i);
            for (j = 1; j <= Xmax; j++) {
                TblValues[i][j - 1] = arrBLC.get(j - 1);
            }
        }
        for (j = 0; j <= 38; j++) {
            yy[j] = TblValues[Yptr][j];
        }
        // Both branches make the same linear call with last index 38.
        if (AproxType.substring(1, 2) == "LI") {
            return linear(38, x, yy, Xval); //function only for Linear interpolation
        } else {
            return linear(38, x, yy, Xval);
        }
    }

    /**
     * Piecewise linear interpolation over x[0..i], which must be ascending. Example: x 1000 and
     * 1200 with y 0.9 and 1.0 give 0.95 at 1100. Inputs outside the range continue the end
     * segments, so 900 gives 0.85.
     */
    private Double linear(int i, Double[] x, Double[] Y, Double inputx) {
        Double tg, v = 0.0;
        int k;
        if (!(inputx < x[0])) {
            for (k = 0; k <= i - 1; k++) {
                if (((x[k] <= inputx) & (inputx < x[k + 1])) != false) {
                    // An input exactly on a knot returns that knot's y without dividing.
                    if (inputx == x[k]) {
                        v = Y[k];
                    } else {
                        tg = (Y[k + 1] - Y[k]) / (x[k + 1] - x[k]);
                        v = Y[k] + tg * (inputx - x[k]);
                    }
                    return v;
                }
            }
            // Reached when the input is at or beyond the last knot.
            if (inputx.equals(x[i])) {
                v = Y[i];
            } else {
                if (inputx > x[i]) {
                    tg = (Y[i] - Y[i - 1]) / (x[i] - x[i - 1]);
                    v = Y[i] + tg * (inputx - x[i]);
                }
            }
        } else {
            tg = (Y[1] - Y[0]) / (x[1] - x[0]);
            v = Y[0] - tg * (x[0] - inputx);
        }
        return v;
    }

    /**
     * Parses "x;y;x;y…" into x[1..] and y[1..] after a (0,0) point, then interpolates. inverse
     * swaps the axes to find x for a given y. Example: "2;0.2;3;0.4;4;0.6;5;0.8…" at 4.5 gives
     * 0.7, and at 1 gives 0.1 from the origin.
     */
    private Double cAprox(String InputList, Double ReqVal, Boolean inverse) {
        Double[] x = new Double[100];
        Double[] y = new Double[100];
        int i, yy, bb, L;
        Double number;
        for (i = 0; i < 100; i++) {
            x[i] = 0.0;
            y[i] = 0.0;
        }
        // The trailing semicolon makes the last number end like the others.
        InputList += SEMICOLON;
        L = 0;
        yy = 1;
        L = 0;
        bb = 1;
        x[0] = 0.0;
        y[0] = 0.0;
        for (i = 0; i < InputList.length(); i++) {
            if (SEMICOLON.equals(InputList.substring(i, i + 1)))
            //if value = ;number
            {
                number = Double.parseDouble(InputList.substring(i - L, i));
                // bb == yy means the next number is an x. After a y is stored, yy catches up with
                // bb.
                if (bb == yy) {
                    x[bb] = number;
                    //assign number to x stream of numbers

                    bb++;
                    //increment for next value
                } else {
                    y[yy] = number;
                    //assign number to y stream of numbers

                    yy = bb;
                    //same record count
                }
                L = 0;
                //set number lenght to 0

            } else
            //increment number lenght
            {
                L++;
            }
        }
        if (inverse) {
            return linear(yy, y, x, ReqVal);
        } else {
            return linear(yy, x, y, ReqVal);
        }
    }

    /**
     * Arc of contact in degrees: 180 / PI × (PI − 2 asin((D − d) / 2C)). D 200, d 100 and C 500
     * give about 168.5°, and the default factor 1.25 × (1 − 5^(−0.936)) ≈ 0.973.
     */
    private Boolean getArcOfContactCorrectionFactor(int beltid) {
        Boolean retval;
        Double Tim, TimFactor, Ac_1;
        Ac_1 = 180.0 / PI * (PI - 2.0 * asin((maxdiam - mindiam) / (2.0 * cdistance)));
        try {
            Double.parseDouble(String.valueOf(Ac_1));
        } catch (Exception e) {
            return false;
        }
        if (String.valueOf(Ac_1) == "NaN") {
            return false;
        } else {
            if (Ac_1 <= 0.) {
                return false;
            } else {
                switch (beltid) {
                    case 26:
                        C3 = 1.33 * (1.0 - pow(4.0, 0 - (Ac_1 / 180)));
                        break;
                    case 27:
                        C3 = 1.33 * (1.0 - pow(4.0, 0 - (Ac_1 / 180)));
                        break;
                    case 28:
                        C3 = 1.33 * (1.0 - pow(4.0, 0 - (Ac_1 / 180)));
                        break;
                    case 29:
                        C3 = 1.33 * (1.0 - pow(4.0, 0 - (Ac_1 / 180)));
                        break;
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                        // Teeth in mesh on the smaller sprocket: (0.5 − (D − d) / 6C) × fewer
                        // teeth. The list maps 2 to 6 teeth onto 0.2 to 1.0 and stays at 1 above
                        // that.
                        Tim = (0.5 - ((maxdiam - mindiam) / (6 * cdistance))) * min(driverteeth, driventeeth);
                        TimFactor = cAprox("2;0.2;3;0.4;4;0.6;5;0.8;6;1;1000;1", Tim, false);
                        C3 = TimFactor;
                        break;
                    default:
                        C3 = 1.25 * (1.0 - pow(5.0, 0 - (Ac_1 / 180)));
                        break;
                }
                if (C3 <= 0.0) {
                    retval = false;
                } else {
                    retval = true;
                }
            }
        }
        return retval;
    }

    /**
     * Picks the belt count (or, for ids 30–38, the belt width from arrng) and sets NAct, SFAct and
     * SFpercent. Returns false when the chosen option would sit more than 8% under or 30% over the
     * required service factor. It reads designpower, Bpr, ratedPower, servicefactor and Nmax, so StartSolve
     * must set them first. arrng must be ascending and non-empty.
     */
    private Boolean calculateNAct(int beltid, ArrayList<Double> arrng) {
        Boolean retval;
        BprTotal = 0.0;
        NAct1 = 0.0;
        NAct2 = 0.0;
        // Calculate number of necessary belts
        int cnt = 0;
        switch (beltid) {
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                // Example for id 35: R1 = 2 gives 15 × 2^0.877 ≈ 27.6, rounded up to 28. The
                // exponent 0.877 is 1 / 1.14, inverting the width rule used below.
                R1 = designpower / Bpr;
                switch (beltid) {
                    case 35:
                        NCalc = 15.0 * Math.pow(R1, 0.8771929824561404);
                        break;
                    case 38:
                        NCalc = 115.0 * Math.pow(R1, 0.9009009009009008);
                        break;
                    default:
                        NCalc = cAprox(synchwidthmultiplier, R1, true);
                        break;
                }
                NCalc = Math.ceil(NCalc);
                w = NCalc;

                // Steps through the widths in order until the rating meets design power or the
                // list runs out. Example: widths 10, 15, 20 where 15 is enough stop with cnt at 2.
                while (BprTotal < designpower) {
                    if (cnt == arrng.size()) {
                        break;
                    } else {
                        switch (beltid) {
                            case 35:
                                BprTotal = Bpr * Math.pow((Double.parseDouble(arrng.get(cnt).toString()) / 15.0), 1.140);
                                break;
                            case 38:
                                BprTotal = Bpr * Math.pow((Double.parseDouble(arrng.get(cnt).toString()) / 115.0), 1.110);
                                break;
                            default:
                                BprTotal = Bpr * cAprox(synchwidthmultiplier, arrng.get(cnt), false);
                                break;
                        }
                        w = arrng.get(cnt);
                    }
                    cnt++;
                }
                // Steps back to the last width that fell short, so in the example w becomes 10. If
                // the first width is already enough, cnt is 1 and w stays at that first width.
                if (cnt > 1) {
                    w = arrng.get(cnt - 2);
                    switch (beltid) {
                        case 35:
                            BprTotal = Bpr * Math.pow((w / 15.0), 1.140);
                            break;
                        case 38:
                            BprTotal = Bpr * Math.pow((w / 115.0), 1.110);
                            break;
                        default:
                            BprTotal = Bpr * cAprox(synchwidthmultiplier, w, false);
                            break;
                    }
                }
                if (!(arrng.contains(w))) {
                    if (w < Double.parseDouble(arrng.get(0).toString())) {
                        BprTotal = Bpr * cAprox(synchwidthmultiplier, arrng.get(0), false);
                        w = arrng.get(0);
                    }
                    if (w > Double.parseDouble(arrng.get(0).toString())) {
                        BprTotal = Bpr * cAprox(synchwidthmultiplier, arrng.get(arrng.size() - 1), false);
                        w = arrng.get(arrng.size() - 1);
                    }
                }
                SFAct1 = BprTotal / ratedPower;
                NAct1 = w;
                // NAct2 becomes the width after NAct1. If NAct1 is the last width, NAct2 keeps its
                // 0.0 start value.
                for (int i = 0; i <= arrng.size() - 1; i++) {
                    if (i < arrng.size() - 1) {
                        if (Double.parseDouble(arrng.get(i).toString()) == NAct1) {
                            NAct2 = arrng.get(i + 1);
                            break;
                        }
                    }
                }
                switch (beltid) {
                    case 35:
                        BprTotal = Bpr * Math.pow((NAct2 / 15.0), 1.140);
                        break;
                    case 38:
                        BprTotal = Bpr * Math.pow((NAct2 / 115.0), 1.110);
                        break;
                    default:
                        BprTotal = Bpr * cAprox(synchwidthmultiplier, NAct2, false);
                        break;
                }
                SFAct2 = BprTotal / ratedPower;
                // The narrower width is kept when the required factor lies below the midpoint of
                // the two actual factors. Otherwise the wider one is taken, and there must be one.
                if (servicefactor < (SFAct1 + SFAct2) / 2.0) {
                    SFAct = SFAct1;
                    NAct = NAct1;
                } else {
                    if (NAct2 == (0.0)) {
                        return false;
                    } else {
                        SFAct = SFAct2;
                        NAct = NAct2;
                    }
                }
                try {
                    Double.parseDouble(NAct.toString());
                } catch (Exception e) {
                    return false;
                }
                // Example: SF1 1.2, SF2 1.8 and required 1.4 pick SF1, which is −14.3%. That is
                // below −8%, so SF2 is used instead: +28.6%, within the 30% limit, so it is
                // accepted.
                SFpercent = ((SFAct - servicefactor) / servicefactor) * 100.0;
                if (-8.0 > SFpercent) {
                    SFAct = SFAct2;
                    NAct = NAct2;
                    SFpercent = ((SFAct - servicefactor) / servicefactor) * 100.0;
                    if (SFpercent > 30.0 | -8.0 > SFpercent) {
                        //if more than 30% bigger than the required service factor or more than 8% lower
                        // than required service factor is probably better to consider change the belt
                        return false;
                    }
                }
                if (SFpercent > 30.0) {
                    retval = false;
                } else {
                    retval = true;
                }
                break;
            default:
                switch (beltid) {
                    case 5:
                    case 9:
                    case 12:
                    case 20:
                    case 25:
                    case 42:
                        // Example: a groove list of 1, 2 and 4 with NCalc 3.2 gives floor 3, which
                        // is missing, so the next larger count, 4, is used.
                        NCalc = designpower / Bpr;
                        NAct = Math.floor(NCalc);
                        if (NAct <= arrng.get(arrng.size() - 1) && !(arrng.contains(NAct))) {
                            if (NAct > arrng.get(arrng.size() - 1)) {
                                NAct = arrng.get(arrng.size() - 1);
                            }
                            for (int idx = 0; idx <= arrng.size() - 1; idx++) {
                                if (Double.parseDouble(arrng.get(idx).toString()) > NAct) {
                                    NAct = arrng.get(idx);
                                    break;
                                }
                            }
                            if (NAct == (0.0)) {
                                //current belt goes out of available widths
                                return false;
                            }
                        }
                        // Counts beyond the list are allowed only up to Nmax.
                        if (NAct > arrng.get(arrng.size() - 1)) {
                            if (NAct > Nmax) {
                                //don't go over max
                                return false;
                            }
                        }
                        BprTotal = NAct * Bpr;
                        SFAct1 = BprTotal / ratedPower;
                        NAct1 = NAct;
                        // Moves to the next listed count. A count at or beyond the end of the list
                        // does not advance here.
                        for (int i = 0; i <= arrng.size() - 1; i++) {
                            if (i < arrng.size() - 1) {
                                if (Double.parseDouble(arrng.get(i).toString()) == NAct) {
                                    NAct = arrng.get(i + 1);
                                    break;
                                }
                            }
                        }
                        if (NAct > arrng.get(arrng.size() - 1)) {
                            if (NAct > Nmax) {
                                //don't go over max
                                return false;
                            }
                            // Beyond the list the next count is the next integer. With list 1 to
                            // 4, Nmax 6 and NCalc 5.3, the counts compared are 5 and 6.
                            NAct += 1;
                        }

                        BprTotal = NAct * Bpr;
                        SFAct2 = BprTotal / ratedPower;
                        NAct2 = NAct;

                        if (servicefactor < (SFAct1 + SFAct2) / 2.0) {
                            SFAct = SFAct1;
                            NAct = NAct1;
                        } else {
                            SFAct = SFAct2;
                            NAct = NAct2;
                        }
                        try {
                            Double.parseDouble(NAct.toString());
                        } catch (Exception e) {
                            return false;
                        }
                        SFpercent = ((SFAct - servicefactor) / servicefactor) * 100.0;
                        if (-8.0 > SFpercent) {
                            SFAct = SFAct2;
                            NAct = NAct2;
                            SFpercent = ((SFAct - servicefactor) / servicefactor) * 100.0;
                            if (SFpercent > 30.0 | -8.0 > SFpercent) {
                                //if more than 30% bigger than the required service factor or more than 8% lower
                                // than required service factor is probably better to consider change the belt
                                return false;
                            }
                        }
                        if (SFpercent > 30.0) {
                            retval = false;
                        } else {
                            retval = true;
                        }
                        break;
                    default:
                        NCalc = designpower / Bpr;
                        NAct = Math.floor(NCalc);
                        // A floor outside the list is lifted to the next larger entry, and a floor
                        // above the list is clamped to the last entry. With list 1, 3, 6, floor 2
                        // becomes 3 and floor 8 becomes 6.
                        if (!(arrng.contains(NAct))) {
                            if (NAct > arrng.get(arrng.size() - 1)) {
                                NAct = arrng.get(arrng.size() - 1);
                            }
                            for (int i = 0; i <= arrng.size() - 1; i++) {
                                if (arrng.get(i) > NAct) {
                                    NAct = arrng.get(i);
                                    break;
                                }
                            }
                            if (NAct == (0.0)) {
                                //current belt goes out of available widths
                                return false;
                            }
                        }
                        // Example: with ratedPower 5 and service factor 2.0, designpower is 10. With Bpr 3,
                        // NCalc is 3.33 and NAct is 3, so SFAct1 = 9/5 = 1.8 and the next count 4
                        // gives SFAct2 = 12/5 = 2.4.
                        BprTotal = NAct * Bpr;
                        SFAct1 = BprTotal / ratedPower;
                        NAct1 = NAct;
                        // If NAct is the last entry it does not advance, NAct2 equals NAct1, and
                        // both factors match.
                        for (int idx = 0; idx <= arrng.size() - 1; idx++) {
                            if (idx < arrng.size() - 1) {
                                if (Double.parseDouble(arrng.get(idx).toString()) == NAct) {
                                    NAct = arrng.get(idx + 1);
                                    break;
                                }
                            }
                        }
                        BprTotal = NAct * Bpr;
                        SFAct2 = BprTotal / ratedPower;
                        NAct2 = NAct;

                        if (servicefactor < (SFAct1 + SFAct2) / 2.0) {
                            SFAct = SFAct1;
                            NAct = NAct1;
                        } else {
                            SFAct = SFAct2;
                            NAct = NAct2;
                        }
                        try {
                            Double.parseDouble(NAct.toString());
                        } catch (Exception e) {
                            return false;
                        }
                        SFpercent = ((SFAct - servicefactor) / servicefactor) * 100.0;
                        if (-8.0 > SFpercent) {
                            SFAct = SFAct2;
                            NAct = NAct2;
                            SFpercent = ((SFAct - servicefactor) / servicefactor) * 100.0;
                            if (SFpercent > 30.0 | -8.0 > SFpercent) {
                                //if more than 30% bigger than the required service factor or more than 8% lower than required service factor is probably better to consider change the belt
                                return false;
                            }
                        }
                        if (SFpercent > 30.0) {
                            retval = false;
                        } else {
                            retval = true;
                        }
                        break;
                }
                break;
        }
        return retval;
    }

    /**
     * Splits a comma list such as "1,2,4" into doubles. An empty string throws
     * NumberFormatException, which getPulleyPrice catches.
     */
    private ArrayList<Double> getArrayListOfNG(String ng) {
        ArrayList<Double> arr = new ArrayList<Double>();
        String[] n = ng.split(COMMA);
        for (int j = 0; j <= n.length - 1; j++) {
            arr.add(Double.parseDouble(n[j].replace(COMMA, DOT)));
        }
        return arr;
    }

    /**
     * Builds the belt designation. Ids 26 to 29 join the prefix, count, name and length, so NAct
     * 3.0 and length 1250.0 give "… 3.0name1250.0" before StartSolve removes ".0". Ids 30 to 34
     * put a width code into BeltDsgn, and ids 35 to 38 use length-name-rounded width.
     */
    private String getBeltDsgn(int id, String nm, Double lngth, Boolean nb) {
        String retval, widthCode;
        switch (id) {
            case 26:
            case 27:
            case 28:
            case 29:
                retval = "PHG " + NAct.toString() + nm.toString() + lngth.toString();
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                widthCode = getNactStr(NAct.toString());
                retval = BeltDsgn.replace("#", widthCode);
                break;
            case 35:
            case 36:
            case 37:
            case 38:
                retval = "PHG " + lngth.toString() + "-" + nm.toString() + "-" + String.valueOf(Math.round(NAct));
                break;
            default:
                retval = BeltDsgn;
                break;
        }
        return retval;
    }

    /**
     * Reads the pulley's Dsgn template by DatumDiam without ".0" and by pulley id. "#" takes the
     * count or diameter, "@" a width code and "^" a bush. With no matching row the result is "",
     * and no replacement changes it.
     */
    private String getPulleyDsgn(int id, Double diam, Double nb) {
        String retval;
        String widthCode;
        String[] tlbf = null, ng = null;
        try {
            db.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SQLiteDatabase database = db.database();
        Cursor cursor = database.query("PulleysDiameters",
                new String[]{"dsgn", "widths", "nogrooves", "TaperLockBushFit"},
                "DatumDiam='" + String.valueOf(diam).replace(".0", "") + "' and belt_id=" + id, null, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            retval = cursor.getString(0);
            if (cursor.getString(2) != null) {
                ng = cursor.getString(2).split(COMMA);
            }
            if (cursor.getString(3) != null) {
                tlbf = cursor.getString(3).split(COMMA);
            }
        } else {
            retval = "";
        }
        cursor.close();

        switch (id) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 17:
            case 18:
            case 19:
            case 20:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 39:
            case 40:
            case 41:
            case 42:
                retval = retval.replace("#", String.valueOf(nb).replace(".0", ""));
                break;
            case 2:
                // Id 2 changes the letter A in the template to B, and id 14 changes AX to B.
                retval = retval.replace("#", String.valueOf(nb).replace(".0", "")).replace("A", "B");
                break;
            case 14:
                retval = retval.replace("#", String.valueOf(nb).replace(".0", "")).replace("AX", "B");
                break;
            case 13:
            case 15:
            case 16:
            case 21:
            case 22:
                retval = retval.replace("#", String.valueOf(nb).replace(".0", ""))
                        .replace("X", "");
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                widthCode = getNactStrPulleys(String.valueOf(nb).replace(".0", ""));
                retval = retval.replace("#", String.valueOf(diam).replace(".0", ""))
                        .replace("@", widthCode);
                break;
            case 35:
            case 36:
            case 37:
            case 38:
                retval = retval.replace("#", String.valueOf(diam).replace(".0", ""))
                        .replace("@", String.valueOf(nb).replace(".0", ""));
                break;
            case 102:
            case 103:
            case 104:
            case 105:
            case 110:
            case 111:
            case 112:
            case 114:
            case 115:
            case 116:
            case 121:
            case 122:
            case 140:
            case 141:
            case 142:
                // For the QD ids the bush is the entry at the same position as nb in the groove
                // list. If nb is not listed, the bush reads "...".
                if (tlbf != null) {
                    ArrayList<Double> arrNG = new ArrayList<Double>();
                    for (int i = 0; i < ng.length; i++) {
                        arrNG.add(Double.parseDouble(ng[i]));
                    }
                    if (arrNG.contains(nb)) {
                        retval = retval.replace("#", String.valueOf(nb).replace(".0", ""))
                                .replace("^", tlbf[arrNG.indexOf(nb)]);
                    } else {
                        retval = retval.replace("#", String.valueOf(nb).replace(".0", ""))
                                .replace("^", "...");
                    }
                }
                break;
        }
        return retval;
    }

    /**
     * Maps a width string, with a dot or a comma, to a three-digit code. Other widths use
     * round(NAct / 25.4 × 100), zero-padded below 100. For example, 15 gives 59 and so "059".
     * "127.0" falls through to the formula, which also gives 500.
     */
    private String getNactStr(String na) {
        String val;
        if ("6.35".equals(na) | "6,35".equals(na)) {
            val = "025";
        } else {
            if ("7.94".equals(na) | "7,94".equals(na)) {
                val = "031";
            } else {
                if ("9.52".equals(na) | "9,52".equals(na) | "9.525".equals(na) | "9,525".equals(na)) {
                    val = "037";
                } else {
                    if ("12.7".equals(na) | "12,7".equals(na)) {
                        val = "050";
                    } else {
                        if ("19.05".equals(na) | "19,05".equals(na)) {
                            val = "075";
                        } else {
                            if ("25.4".equals(na) | "25,4".equals(na)) {
                                val = "100";
                            } else {
                                if ("38.1".equals(na) | "38,1".equals(na)) {
                                    val = "150";
                                } else {
                                    if ("50.8".equals(na) | "50,8".equals(na)) {
                                        val = "200";
                                    } else {
                                        if ("76.2".equals(na) | "76,2".equals(na)) {
                                            val = "300";
                                        } else {
                                            if ("101.6".equals(na) | "101,6".equals(na)) {
                                                val = "400";
                                            } else {
                                                if ("127".equals(na)) {
                                                    val = "500";
                                                } else {
                                                    if (Math.round((NAct / 25.4) * 100) < 100) {
                                                        val = "0" + String.valueOf(Math.round((NAct / 25.4) * 100));
                                                    } else {
                                                        val = String.valueOf(Math.round((NAct / 25.4) * 100));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return val;
    }

    /**
     * Same as getNactStr except that 6.35 and 7.94 also map to "037". Callers pass the count with
     * ".0" removed, so "127" matches directly.
     */
    private String getNactStrPulleys(String na) {
        String val;
        if ("6.35".equals(na) | "6,35".equals(na)) {
            val = "037";
        } else {
            if ("7.94".equals(na) | "7,94".equals(na)) {
                val = "037";
            } else {
                if ("9.52".equals(na) | "9,52".equals(na) | "9.525".equals(na) | "9,525".equals(na)) {
                    val = "037";
                } else {
                    if ("12.7".equals(na) | "12,7".equals(na)) {
                        val = "050";
                    } else {
                        if ("19.05".equals(na) | "19,05".equals(na)) {
                            val = "075";
                        } else {
                            if ("25.4".equals(na) | "25,4".equals(na)) {
                                val = "100";
                            } else {
                                if ("38.1".equals(na) | "38,1".equals(na)) {
                                    val = "150";
                                } else {
                                    if ("50.8".equals(na) | "50,8".equals(na)) {
                                        val = "200";
                                    } else {
                                        if ("76.2".equals(na) | "76,2".equals(na)) {
                                            val = "300";
                                        } else {
                                            if ("101.6".equals(na) | "101,6".equals(na)) {
                                                val = "400";
                                            } else {
                                                if ("127".equals(na)) {
                                                    val = "500";
                                                } else {
                                                    if (Math.round((NAct / 25.4) * 100) < 100) {
                                                        val = "0" + String.valueOf(Math.round((NAct / 25.4) * 100));
                                                    } else {
                                                        val = String.valueOf(Math.round((NAct / 25.4) * 100));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return val;
    }

    /**
     * Finds the entry whose length equals value and reads its price string. For ids 30 to 38 the
     * width's position in the width lists picks one comma-separated price. Any failure, such as no
     * matching length or an unlisted width, returns 0.0.
     */
    private Double getBeltPrice(int beltid, Double value, Double nogr) {
        try {
            String price = "";
            int cnt;
            for (int i = 0; i < allBeltLengths.size(); i++) {
                BeltLength bl = allBeltLengths.get(i);
                if (((bl.getBelt_id() == beltid) & (bl.getBeltLength() == Double.parseDouble(value.toString().replace(COMMA, DOT)))) != false) {
                    price = bl.getPrice();
                    break;
                }
            }
            switch (beltid) {
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                    // indexOf needs an exact Double match, so 9.525 finds column 1 while 9.52
                    // would give −1.
                    cnt = WidthsClassical.indexOf(nogr);
                    String[] prices = price.split(COMMA);
                    return Double.parseDouble(prices[cnt].replace(COMMA, DOT));
                case 35:
                case 36:
                case 37:
                case 38:
                    cnt = WidthsMetric.indexOf(nogr);
                    prices = price.split(COMMA);
                    return Double.parseDouble(prices[cnt].replace(COMMA, DOT));
                default:
                    // A single price may use a decimal comma: "12,50" is read as 12.50.
                    return Double.parseDouble(price.replace(COMMA, DOT));
            }
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Returns the price of the pulley with DatumDiam value for groove count or width nogr. As side
     * effects it sets driverId or drivenId, and sets pos to the index of nogr in the pulley's list
     * (−1 if absent). allPulleys2 is searched, so a driven pulley above maxdriver is found. With no
     * match, ng stays "" and parsing it throws, so the result is 0.0 and pos is not updated.
     */
    private Double getPulleyPrice(int beltid, Double value, Double nogr, Boolean driver) {
        try {
            String price = "";
            String ng = "";
            int i = 0;
            while (i < allPulleys2.size()) {
                Pulley p = allPulleys2.get(i);
                if (!(((p.getBelt_id() == beltid) & (Double.parseDouble(p.getDatumDiam()) == value)) != false)) {
                    i++;
                } else {
                    if (driver) {
                        driverId = p.getId();
                    } else {
                        drivenId = p.getId();
                    }
                    price = p.getPrice();
                    ng = p.getNogrooves();
                    break;
                }
            }
            ArrayList<Double> grooveList = getArrayListOfNG(ng);
            // The price string runs parallel to the groove list. With grooves "1,2,3", prices
            // "10,15,20" and nogr 2, the index is 1 and the price is 15.
            int cnt = grooveList.indexOf(nogr);
            pos = cnt;
            if (cnt < 0) {
                return 0.0;
            } else {
                String[] prices = price.split(COMMA);
                return Double.parseDouble(prices[cnt].replace(COMMA, DOT));
            }
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Inverse of getDiameter for synchronous belts. For example, 50.93 × 3.14159 / 8 = 20 teeth.
     */
    private Double getNumberOfTeeth(int beltid, Double diam, Double multiplier) {
        switch (beltid) {
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                diam = diam * PI / multiplier;
                break;
            default:
                break;
        }
        return diam;
    }

    /**
     * Returns the nearer of the first entry at or above val and the entry before it, with ties
     * going to the smaller. With 180, 200, 224: val 210 gives 200 and val 215 gives 224. Entries
     * are taken in list order.
     */
    private Double getClosestPulley(ArrayList<Pulley> arr, Double val) {
        int i;
        Double diam, retval = 0.0;
        for (i = 0; i < arr.size(); i++) {
            Pulley p = arr.get(i);
            diam = Double.parseDouble(p.getDatumDiam());
            if (diam >= val) {
                if (i > 0) {
                    Pulley psmaller = arr.get(i - 1);
                    Double diamsmaller = Double.parseDouble(psmaller.getDatumDiam());
                    if ((val - diamsmaller) > (diam - val)) {
                        // An early return leaves outOfRange unchanged; StartSolve cleared it
                        // before this call.
                        return diam;
                    } else {
                        return diamsmaller;
                    }
                }
            }
        }
        // Reached only when no entry at index 1 or later is at or above val. The last entry is
        // returned, and outOfRange is set from the end checks below. An empty list throws.
        if (retval == 0.0) {
            Pulley p = arr.get(arr.size() - 1); //return the last value and not outOfArray
            diam = Double.parseDouble(p.getDatumDiam());
            retval = diam;
            outOfRange = false;
        } else {
            outOfRange = false;
        } //not outOfRange
        Pulley p = arr.get(arr.size() - 1); //return the last value and not outOfArray
        if (val > Double.parseDouble(p.getDatumDiam())) {
            outOfRange = true;
        }
        p = arr.get(0);
        if (val < Double.parseDouble(p.getDatumDiam())) {
            outOfRange = true;
        }
        return retval;
    }

    /**
     * Same nearest-value search over the lengths, which the query sorts ascending. The chosen
     * entry's Dsgn goes into BeltDsgn. When val is above every length, the last length is returned
     * with its Dsgn.
     */
    private Double getClosestBelt(ArrayList<BeltLength> arr, Double val) {
        int i;
        Double length, retval = 0.0;
        for (i = 0; i < arr.size(); i++) {
            BeltLength bl = arr.get(i);
            length = bl.getBeltLength();
            if (length >= val) {
                if ((i > 0)) {
                    BeltLength blsmaller = arr.get(i - 1);
                    Double lengthsmaller = blsmaller.getBeltLength();
                    // Ties go to the shorter length. With 1400 and 1500, the estimate 1476 picks
                    // 1500 and 1450 picks 1400.
                    if ((val - lengthsmaller) > (length - val)) {
                        BeltDsgn = bl.getDsgn();
                        return length;
                    } else {
                        BeltDsgn = blsmaller.getDsgn();
                        return lengthsmaller;
                    }
                }
            }
        }
        if (retval == 0.0) {
            BeltLength bl = arr.get(arr.size() - 1); //return the last value and not outOfArray
            length = bl.getBeltLength();
            BeltDsgn = bl.getDsgn();
            retval = length;
        }
        return retval;
    }

    /**
     * An exact, case-sensitive match against the in-stock product names loaded in onCreate.
     */
    private Boolean checkStock(String dsgn) {
        if (arrStock.contains(dsgn)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the pulley with DatumDiam exactly diam, then takes the bush at the position of the
     * NAct field in its groove list. A "$" bush accepts any shaft. Otherwise the shaft must lie
     * within the bush's inclusive fit range.
     */
    private Boolean checkShaftDiameter(String tb, int beltid, Double diam, Double nb) {
        Boolean retval = true;
        int place = -1;
        int j;
        ArrayList<Double> arrNG = new ArrayList<Double>();
        String[] ng = null, tl = null;
        Double tlmin = 0.0, tlmax = 0.0;
        for (j = 0; j < allPulleys2.size(); j++) {
            Pulley p = allPulleys2.get(j);
            if (Double.parseDouble(p.getDatumDiam()) == diam) {
                ng = p.getNogrooves().split(COMMA);
                tl = p.getTaperLockBushFit().split(COMMA);
                break;
            }
        }
        for (int i = 0; i < ng.length; i++) {
            arrNG.add(Double.parseDouble(ng[i]));
        }
        if (arrNG.contains(NAct)) {
            place = arrNG.indexOf(NAct);
        }
        // A count not offered by this pulley fails the check.
        if (place == -1) {
            retval = false;
        } else {
            String bush = tl[place];
            if (bush.equals("$")) {
                retval = true;
            } else {
                for (j = 0; j < allTaperLocks.size(); j++) {
                    TaperLock t = allTaperLocks.get(j);
                    if (t.getId().toString().equals(bush)) {
                        tlmin = t.getFitMin();
                        tlmax = t.getFitMax();
                        break;
                    }
                }
                // Example: grooves "1,2,3", bushes "b1,b2,b3" and NAct 2 select b2. With a fit of
                // 12 to 32, a shaft of 25 passes. An unknown bush leaves the range at 0 to 0.
                if (((Double.parseDouble(tb) >= tlmin) & (Double.parseDouble(tb) <= tlmax)) != false) {
                    retval = true;
                } else {
                    retval = false;
                }
            }
        }
        return retval;
    }

    /**
     * Writes MultiList.pdf into the private files dir, readable by other apps, with a background
     * image, a header table and data tables of nine columns. Exceptions are only printed, so the
     * file may be incomplete.
     */
    private void pdfReport() {
        Document document = new Document();
        try {
            PdfWriter writer = PdfWriter.getInstance(document, openFileOutput("MultiList.pdf", Context.MODE_WORLD_READABLE));
            document.setMargins(96.4f, 14.3f, 68.35f, 10f);
            document.open();
            File bckImage = new File(getFilesDir() + "/background.gif");
            // The background is written once from the drawable and then reused on later exports.
            if (!bckImage.exists()) {
                Bitmap resourceImage = BitmapFactory.decodeResource(getResources(), R.drawable.background);
                FileOutputStream fOut = openFileOutput("background.gif", Context.MODE_WORLD_READABLE);
                resourceImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
            }

            Image bck = Image.getInstance(getFilesDir() + "/background.gif");
            // The image is scaled to the full page and placed at the origin on every page.
            bck.scaleAbsoluteHeight(document.getPageSize().getHeight());
            bck.scaleAbsoluteWidth(document.getPageSize().getWidth());

            // Header and data use separate tables with slightly different column weights. The data
            // columns match the nine header cells in order.
            PdfPTable t0 = new PdfPTable(9);
            PdfPTable t1 = new PdfPTable(9);
            float[] w = new float[9];
            w[0] = 14.5f;
            w[1] = 11.5f;
            w[2] = 14.0f;
            w[3] = 14.0f;
            w[4] = 11.0f;
            w[5] = 9.0f;
            w[6] = 8.0f;
            w[7] = 7.0f;
            w[8] = 11.0f;
            float[] w1 = new float[9];
            w1[0] = 19.0f;
            w1[1] = 8.0f;
            w1[2] = 14.0f;
            w1[3] = 14.0f;
            w1[4] = 10.0f;
            w1[5] = 9.0f;
            w1[6] = 8.0f;
            w1[7] = 7.0f;
            w1[8] = 11.0f;
            PdfContentByte cb = writer.getDirectContent();
            // Page total for the footer label: 100 rows give ceil(100/47) = 3, with pages holding
            // rows 0–46, 47–93 and 94–99.
            Double k = Math.ceil((listOfResults.size()) / 47.0);

            document.add(new Paragraph(new Phrase(getResources().getString(R.string.msg_19), fnt12)));
            document.add(new Paragraph(new Phrase(" ", fnt12)));
            BaseFont bf = null;
            try {
                // If creating the font fails, bf stays null and the error is only printed.
                bf = BaseFont.createFont("Helvetica", "Cp1252", false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Up to 44 rows go on one page with the notes block and a fixed "1/1" footer.
            if (listOfResults.size() < 45) {
                t0.setWidthPercentage(100);
                t0.setWidths(w);
                t1.setWidthPercentage(100);
                t1.setWidths(w1);
                document.add(listTableHeader(t0, fnt));
                document.add(listTableData(0, listOfResults.size() - 1, t1, fnt));

                cb.beginText();
                cb.setTextMatrix(110F, 75F);
                cb.setFontAndSize(bf, 7);
                cb.showText(getResources().getString(R.string.msg_20));
                cb.setTextMatrix(110F, 67F);
                cb.setFontAndSize(bf, 7);
                Calendar calendar = Calendar.getInstance();
                cb.showText("\u00a9 Example Co " + calendar.get(Calendar.YEAR));
                // The joined text is split on newlines, and each line is drawn 8 points lower,
                // starting at y 59.
                String[] str1 = (getResources().getString(R.string.msg_21) + " " + getResources().getString(R.string.msg_22)).split("\n");
                for (int i = 0; i < str1.length; i++) {
                    cb.setTextMatrix(110F, 59F - (i * 8));
                    cb.setFontAndSize(bf, 7);
                    cb.showText(str1[i]);
                }
                cb.endText();
                cb.beginText();
                cb.setTextMatrix(110F, 90F);
                cb.setFontAndSize(bf, 8);
                String d, m;
                // The date is zero-padded as dd/mm/yyyy. For example, day 5 of month 3 prints as
                // 05/03.
                if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                    d = "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    d = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                }
                if (calendar.get(Calendar.MONTH) + 1 < 10) {
                    m = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
                } else {
                    m = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                }
                cb.showText(getResources().getString(R.string.msg_23) + " " + d + "/" + m + "/" + calendar.get(Calendar.YEAR));
                cb.endText();
                cb.beginText();
                cb.setTextMatrix(325F, 20F);
                cb.showText("1/1");
                cb.endText();
                bck.setAbsolutePosition(0f, 0f);
                document.add(bck);
            } else {
                Integer cnt = 0;
                Calendar calendar;
                String d, m;
                // Writes every page but the last with 47 rows each. The notes block appears only
                // on the first page.
                for (int j = 0; j <= k - 2; j++) {
                    bck.setAbsolutePosition(0f, 0f);
                    document.add(bck);
                    PdfPTable t01 = new PdfPTable(9);
                    PdfPTable t11 = new PdfPTable(9);
                    t01.setWidthPercentage(100);
                    t01.setWidths(w);
                    t11.setWidthPercentage(100);
                    t11.setWidths(w1);
                    document.add(listTableHeader(t01, fnt));
                    document.add(listTableData(j * 47, (j * 47) + 46, t11, fnt));
                    if (j == 0) {
                        cb.beginText();
                        cb.setTextMatrix(110F, 75F);
                        cb.setFontAndSize(bf, 7);
                        cb.showText(getResources().getString(R.string.msg_20));
                        cb.setTextMatrix(110F, 67F);
                        cb.setFontAndSize(bf, 7);
                        Calendar calendar1 = Calendar.getInstance();
                        cb.showText("\u00a9 Example Co " + calendar1.get(Calendar.YEAR));
                        String[] str1 = (getResources().getString(R.string.msg_21) + " " + getResources().getString(R.string.msg_22)).split("\n");
                        for (int i = 0; i < str1.length; i++) {
                            cb.setTextMatrix(110F, 59F - (i * 8));
                            cb.setFontAndSize(bf, 7);
                            cb.showText(str1[i]);
                        }
                        cb.endText();
                    }
                    cb.beginText();
                    cb.setTextMatrix(110F, 90F);
                    cb.setFontAndSize(bf, 8);
                    calendar = Calendar.getInstance();
                    if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                        d = "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                    } else {
                        d = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    if (calendar.get(Calendar.MONTH) + 1 < 10) {
                        m = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    } else {
                        m = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    }
                    cb.showText(getResources().getString(R.string.msg_23) + " " + d + "/" + m + "/" + calendar.get(Calendar.YEAR));
                    cb.endText();
                    cb.beginText();
                    cb.setTextMatrix(325F, 20F);
                    // Footer "page/total" without ".0", for example "2/3".
                    cb.showText(String.valueOf(j + 1) + "/" + k.toString().replace(".0", ""));
                    cb.endText();
                    document.newPage();
                    cnt++;
                }
                bck.setAbsolutePosition(0f, 0f);
                document.add(bck);
                PdfPTable t01 = new PdfPTable(9);
                PdfPTable t11 = new PdfPTable(9);
                t01.setWidthPercentage(100);
                t01.setWidths(w);
                t11.setWidthPercentage(100);
                t11.setWidths(w1);
                document.add(listTableHeader(t01, fnt));
                // The last page takes the remaining rows. With 100 rows, cnt is 2 and this prints
                // rows 94 to 99.
                document.add(listTableData(cnt * 47, (listOfResults.size()) - 1, t11, fnt));
                cb.beginText();
                cb.setTextMatrix(110F, 90F);
                cb.setFontAndSize(bf, 8);
                calendar = Calendar.getInstance();
                if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                    d = "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    d = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                }
                if (calendar.get(Calendar.MONTH) + 1 < 10) {
                    m = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
                } else {
                    m = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                }
                cb.showText(getResources().getString(R.string.msg_23) + " " + d + "/" + m + "/" + calendar.get(Calendar.YEAR));
                cb.endText();
                cb.beginText();
                cb.setTextMatrix(325F, 20F);
                cb.showText(String.valueOf(cnt + 1) + "/" + k.toString().replace(".0", ""));
                cb.endText();
            }
            document.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the nine column titles as borderless, left-aligned cells. Their order must match the
     * cells written by listTableData.
     */
    private PdfPTable listTableHeader(PdfPTable tbl, Font f) {
        PdfPCell c1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_45), fnt));
        c1.setHorizontalAlignment(Element.ALIGN_LEFT);
        c1.setBorderWidth(0);
        tbl.addCell(c1);

        PdfPCell c11 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_24), fnt));
        c11.setHorizontalAlignment(Element.ALIGN_LEFT);
        c11.setBorderWidth(0);
        tbl.addCell(c11);

        PdfPCell c12 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_25), fnt));
        c12.setHorizontalAlignment(Element.ALIGN_LEFT);
        c12.setBorderWidth(0);
        tbl.addCell(c12);

        PdfPCell c13 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_26), fnt));
        c13.setHorizontalAlignment(Element.ALIGN_LEFT);
        c13.setBorderWidth(0);
        tbl.addCell(c13);

        PdfPCell c14 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_27), fnt));
        c14.setHorizontalAlignment(Element.ALIGN_LEFT);
        c14.setBorderWidth(0);
        tbl.addCell(c14);

        PdfPCell c15 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_28), fnt));
        c15.setHorizontalAlignment(Element.ALIGN_LEFT);
        c15.setBorderWidth(0);
        tbl.addCell(c15);

        PdfPCell c16 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_29), fnt));
        c16.setHorizontalAlignment(Element.ALIGN_LEFT);
        c16.setBorderWidth(0);
        tbl.addCell(c16);

        PdfPCell c17 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_30), fnt));
        c17.setHorizontalAlignment(Element.ALIGN_LEFT);
        c17.setBorderWidth(0);
        tbl.addCell(c17);

        PdfPCell c18 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_31), fnt));
        c18.setHorizontalAlignment(Element.ALIGN_LEFT);
        c18.setBorderWidth(0);
        tbl.addCell(c18);

        return tbl;
    }

    /**
     * Adds rows start1 to end1 inclusive. An end below the start, as with an empty list, adds
     * nothing. These formats have no integer digit, so 0.5 prints as ".5".
     */
    private PdfPTable listTableData(Integer start1, Integer end1, PdfPTable tbl, Font f) {
        NumberFormat formatter0 = new DecimalFormat("##");
        NumberFormat formatter1 = new DecimalFormat("#.0");
        NumberFormat formatter2 = new DecimalFormat("#.00");
        PdfPCell c1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_45), fnt));
        for (int i = start1; i <= end1; i++) {
            ResultSet rs = listOfResults.get(i);
            c1 = new PdfPCell(new Phrase(rs.getBeltDsgn().toString(), fnt));
            c1.setHorizontalAlignment(Element.ALIGN_LEFT);
            c1.setBorderWidth(0);
            tbl.addCell(c1);

            // "##" drops decimals, so 3.0 prints as 3.
            c1 = new PdfPCell(new Phrase(formatter0.format(rs.getNoBelts()), fnt));
            c1.setHorizontalAlignment(Element.ALIGN_LEFT);
            c1.setBorderWidth(0);
            tbl.addCell(c1);

            c1 = new PdfPCell(new Phrase(formatter1.format(rs.getDriveR()), fnt));
            c1.setHorizontalAlignment(Element.ALIGN_LEFT);
            c1.setBorderWidth(0);
            tbl.addCell(c1);

            c1 = new PdfPCell(new Phrase(formatter1.format(rs.getDriveN()), fnt));
            c1.setHorizontalAlignment(Element.ALIGN_LEFT);
            c1.setBorderWidth(0);
            tbl.addCell(c1);

            c1 = new PdfPCell(new Phrase(formatter2.format(rs.getDrivenSpeed()), fnt));
            c1.setHorizontalAlignment(Element.ALIGN_LEFT);
            c1.setBorderWidth(0);
            tbl.addCell(c1);

            c1 = new PdfPCell(new Phrase(formatter2.format(rs.getCD()), fnt));
            c1.setHorizontalAlignment(Element.ALIGN_LEFT);
            c1.setBorderWidth(0);
            tbl.addCell(c1);

            c1 = new PdfPCell(new Phrase(formatter2.format(rs.getBeltSpeed()), fnt));
            c1.setHorizontalAlignment(Element.ALIGN_LEFT);
            c1.setBorderWidth(0);
            tbl.addCell(c1);

            c1 = new PdfPCell(new Phrase(formatter2.format(rs.getSF()), fnt));
            c1.setHorizontalAlignment(Element.ALIGN_LEFT);
            c1.setBorderWidth(0);
            tbl.addCell(c1);

            c1 = new PdfPCell(new Phrase(rs.getPriceIndex().toString(), fnt));
            c1.setHorizontalAlignment(Element.ALIGN_LEFT);
            c1.setBorderWidth(0);
            tbl.addCell(c1);
        }
        return tbl;
    }

    /**
     * Uses the fresh results when there are any, otherwise the list handed in. The row, inputs and
     * position go to Details through its static setters before it starts.
     */
    private class OptionClickedListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Utilities.vibrate(MultiResults.this);
            ResultSet rs;
            if (listOfResults.size() > 0) {
                rs = listOfResults.get(position);
                Details.setListOfResults(listOfResults);
            } else {
                rs = list.get(position);
                Details.setListOfResults(list);
            }
            FormPopulator.storeLayout(MultiResults.this, R.id.multiResults);
            Details.setResultSet(rs);
            Details.setInputValues(inputValues);
            Details.setIsSingleSolution(false);
            // Details keeps this position so the list can return to it later.
            Details.selectedFromList = position;
            Intent intent = new Intent(MultiResults.this, Details.class);
            startActivity(intent);
        }
    }

    private class ResultSetArrayAdapter extends ArrayAdapter<ResultSet> {

        private List<ResultSet> items;

        public ResultSetArrayAdapter(Context context, int textViewResourceId, List<ResultSet> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Reuses convertView when given and inflates list_row only otherwise. Each missing
         * TextView is skipped.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_row, null);
            }

            ResultSet o = items.get(position);
            if (o != null) {
                TextView tt = (TextView) v.findViewById(R.id.tvDesignation);
                TextView nb = (TextView) v.findViewById(R.id.tvNoBelts);
                TextView dr = (TextView) v.findViewById(R.id.tvDriveR);
                TextView dn = (TextView) v.findViewById(R.id.tvDriveN);
                TextView dns = (TextView) v.findViewById(R.id.tvDrivenSpeed);
                TextView cd = (TextView) v.findViewById(R.id.tvCD);
                TextView bs = (TextView) v.findViewById(R.id.tvBeltSpeed);
                TextView sf = (TextView) v.findViewById(R.id.tvSF);
                TextView pr = (TextView) v.findViewById(R.id.tvPrice);

                NumberFormat formatter0 = new DecimalFormat("##");
                NumberFormat formatter1 = new DecimalFormat("#.0");
                // Unlike the PDF formats, "#0.00" keeps a leading zero, for example 0.25 instead
                // of .25.
                NumberFormat formatter2 = new DecimalFormat("#0.00");

                if (tt != null) {
                    tt.setText(o.getBeltDsgn());
                }
                if (nb != null) {
                    // A synchronous belt's value is a width such as 9.525, so it is shown
                    // unrounded. Belt counts go through "##", for example 3.0 as 3.
                    if (o.getIsSynchBelt()) {
                        nb.setText(o.getNoBelts().toString());
                    } else {
                        nb.setText(formatter0.format(o.getNoBelts()));
                    }
                }
                if (dr != null) {
                    dr.setText(formatter1.format(o.getDriveR()));
                }
                if (dn != null) {
                    dn.setText(formatter1.format(o.getDriveN()));
                }
                if (dns != null) {
                    dns.setText(formatter2.format(o.getDrivenSpeed()));
                }
                if (cd != null) {
                    cd.setText(formatter2.format(o.getCD()));
                }
                if (bs != null) {
                    bs.setText(formatter2.format(o.getBeltSpeed()));
                }
                if (sf != null) {
                    sf.setText(formatter2.format(o.getSF()));
                }
                if (pr != null) {
                    pr.setText(o.getPriceIndex());
                }
            }

            return v;
        }
    }
}
