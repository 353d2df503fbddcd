/*
 * Shows the signed-in user's own card (name, title, company, contact details and a QR code of the
 * user id) and the business cards that user has collected, split into a list tab and a statistics
 * tab. Nothing is set up until the user has accepted the KVKK notice. After that, init wires the
 * views, starts a fetch of the card list and handles any scanned badge passed in the intent
 * extras. A QR scan adds the card directly. An EAN-8 scan first looks the badge up over HTTP and
 * registers that person as a user, then adds the card. Each successful insert fetches the list
 * again, and onTaskFinished rebuilds the shared businessCardList and refreshes both tabs.
 */
package com.calnevik.ankiros.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.calnevik.ankiros.R;
import com.calnevik.ankiros.adapter.BusinessCardsAdapter;
import com.calnevik.ankiros.adapter.FragmentAdapter;
import com.calnevik.ankiros.async.CallUrlTask;
import com.calnevik.ankiros.fragment.BusinessCardListFragment;
import com.calnevik.ankiros.fragment.BusinessCardStatisticsFragment;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.BusinessCard;
import com.calnevik.ankiros.model.json.LoginResponse;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.ankiros.util.FairUtil;
import com.calnevik.ankiros.utility.AlertBoxUtility;
import com.calnevik.endpoint.indooraendpoint.model.User;
import com.calnevik.fairsdk.CalnevikFairFactory;
import com.calnevik.fairsdk.asynctask.InsertBusinessCard;
import com.calnevik.fairsdk.asynctask.InsertUser;
import com.calnevik.fairsdk.asynctask.ListBusinessCard;
import com.calnevik.sdk.pojo.Gender;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the ListBusinessCard listener itself, so every listBusinessCard call made with this
 * activity sends its result to onTaskFinished.
 */
public class BusinessCardActivity extends BaseActivity implements ListBusinessCard.ListBusinessCardListener{

    private TextView mName,mTitle,mCompanyName,mEmail,mPhoneNumber,mNoQR;
    private ImageView mQRImage;
    /**
     * Request code that askForCameraPermission sends and onRequestPermissionsResult matches on.
     */
    private final int REQUEST_CAMERA_CODE= 1001;
    private Button mAddBusinessCardBarcode,mAddBusinessCardManual;
    private Bitmap bitmap;
    private Bundle bundle;
    private String newUserId;
    /**
     * Encoder hints for the QR writer; generateQRCode puts the character set in before each
     * encode.
     */
    Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
    private static final Charset UTF_8 = Charset.forName(Constant.UTF_8_CHARSET);
    private BusinessCardsAdapter mBusinessCardsAdapter;
    private String TAG="BUSINESS CARD ACTIVITY";
    /**
     * Holds the converted cards for this screen. onTaskFinished replaces its contents,
     * mMessageReceiver edits notes in place, and updateStatistics and the CSV export read it.
     */
    public ArrayList<BusinessCard> businessCardList=new ArrayList<>();
    private ProgressBar mProgressBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Totals derived from businessCardList by updateStatistics; both stay 0 until a list arrives.
     */
    public int mTotalNumberOfBusinessCards=0,mTotalNumberOfExhibitors=0;
    /**
     * Both tab fragments are created with the activity, so the receiver, onTaskFinished and
     * updateStatistics can call them before the pager has shown them.
     */
    private BusinessCardListFragment mBusinessCardListFragment=new BusinessCardListFragment();
    private String exchangeText;
    private BusinessCardStatisticsFragment mBusinessCardStatisticsFragment=new BusinessCardStatisticsFragment();

    /**
     * Keeps notes in step when another screen broadcasts an edited card. It is registered in init,
     * so it only runs once the KVKK notice has been accepted.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                BusinessCard businessCard=intent.getParcelableExtra(Constant.BUSINESS_CARD);
                // Cards are matched by id. Only the notes are copied, onto the first match, and
                // the loop stops there. A card that is not in the list is ignored.
                for(BusinessCard bcard:businessCardList){
                    if(bcard.getBusinessCardId().equals(businessCard.getBusinessCardId())){
                        bcard.setNotes(businessCard.getNotes());
                        mBusinessCardListFragment.notifyDataChanged();
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so that the inflated layout picks it up.
        setupTheme();
        setContentView(R.layout.activity_business_card);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        TextView barTitle = findViewById(R.id.bar_title);
        barTitle.setText(R.string.title_activity_businesscard);
        // Setup continues in askKvkkPermission rather than here, because init has to wait for the
        // notice to be accepted.
        askKvkkPermission();
    }

    // KVKK uyarısı için
    private void askKvkkPermission(){
        final SharedPreferences sharedPreferences=getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE);
        // A missing entry reads as "NO". Only the exact string "YES" skips the dialog.
        String kvkkResponse=sharedPreferences.getString(Constant.BUSINESS_CARD_KVKK_RESPONSE,"NO");
        if(!kvkkResponse.equals("YES")){
            // The dialog cannot be cancelled, so the user has to accept it or leave the screen.
            new AlertDialog.Builder(BusinessCardActivity.this)
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(getString(R.string.business_card_kvkk_info))
                    .setPositiveButton(getString(R.string.business_card_kvkk_continue), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Saving "YES" means the notice is shown only once. apply() writes in
                            // the background, and init runs right away without waiting for that
                            // write.
                            SharedPreferences.Editor editor=sharedPreferences.edit();
                            editor.putString(Constant.BUSINESS_CARD_KVKK_RESPONSE,"YES");
                            editor.apply();
                            init();
                        }
                    })
                    .setNegativeButton(getString(R.string.business_card_kvkk_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining closes the activity without calling init, so no receiver
                            // is registered and no data is loaded.
                            finish();
                        }
                    }).show();
        }else{
            init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private void init(){
        // Listens for the UPDATE_BUSINESS_CARD_LIST action handled by mMessageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(Constant.UPDATE_BUSINESS_CARD_LIST));

        // Has to run first, because showUserData and generateQRCode use the progress bar and image
        // views found here.
        initializeComponents();
        showUserData();
        // The user id is turned into a string. That string is the QR content; an empty string
        // shows the error text in place of the image.
        generateQRCode(""+LoginManager.getUser().getUserId());
        bundle =getIntent().getExtras();
        if(bundle!=null){
            // The scanned value arrives as a string extra. If it is absent or empty, nothing more
            // happens: there is no alert and no insert.
            newUserId=bundle.getString(Constant.BUSINESS_CARD_NEW_USER_ID,"");
            if(!newUserId.equals("")){
                // Only a value that matches Constant.REGULAR_EXP_INT goes on to a barcode-type
                // check; anything else gets the invalid-barcode alert.
                if(newUserId.matches(Constant.REGULAR_EXP_INT)){
                    String barcodeType=bundle.getString(Constant.BARCODE_TYPE,"");
                    // A QR badge carries the other user's id directly, so the card is inserted
                    // without a lookup.
                    if(barcodeType.equals(BarcodeFormat.QR_CODE.toString())){
                        mProgressBar.setVisibility(View.VISIBLE);
                        // The insert links the signed-in user, as owner, to the scanned user id
                        // read again from the bundle and parsed as a long. The progress bar stays
                        // up until the list is reloaded or the insert fails.
                        CalnevikFairFactory.getCalnevikFair().insertBusinessCard(new InsertBusinessCard.InsertBusinessCardListener() {
                            @Override
                            public void onTaskFinished(com.calnevik.endpoint.indooraendpoint.model.BusinessCard businessCard) {
                                if(businessCard!=null){
                                    // A non-null card means the insert worked. The list is fetched
                                    // again, and onTaskFinished hides the progress bar and
                                    // refreshes both tabs.
                                    CalnevikFairFactory.getCalnevikFair().listBusinessCard(BusinessCardActivity.this,Constant.FAIR_ID, LoginManager.getUser().getUserId());
                                }
                                else{
                                    // A null card from the insert counts as a bad badge.
                                    mProgressBar.setVisibility(View.GONE);
                                    AlertBoxUtility.showAlertDialog(getString(R.string.business_card_invalid_barcode),getString(R.string.ok),BusinessCardActivity.this);
                                }
                            }
                        }, Constant.FAIR_ID,LoginManager.getUser().getUserId(),Long.parseLong(bundle.getString(Constant.BUSINESS_CARD_NEW_USER_ID)));
                    }
                    else if(barcodeType.equals(BarcodeFormat.EAN_8.toString())){
                        // call CallUrlTask
                        String barcodeNumber=newUserId;
                        // The app-wide URL template has its @BarcodeNumber placeholder swapped for
                        // the scanned digits. For example, a template ending in
                        // code=@BarcodeNumber and the scan 12345678 give a URL ending in
                        // code=12345678.
                        String loginBarcodeUrl= FairApplication.getInstance().getAppSettings().getLoginBarcodeUrl().replace("@BarcodeNumber",barcodeNumber);
                        CallUrlTask.Listener listener=new CallUrlTask.Listener() {
                            @Override
                            public void onCallUrlTaskFinished(String result) {
                                try {
                                    // An empty body, an empty JSON array and the "Register not
                                    // found" reply all count as no match. They hide the progress
                                    // bar, add no card and say the badge is invalid.
                                    if(result!=null && !result.isEmpty() && !result.trim().equals("[]") && !result.trim().equals("{\"status\":\"32\",\"message\":\"Register not found.\"}")){
                                        // The JSON body is mapped onto LoginResponse, and its
                                        // fields are copied one by one into an endpoint User.
                                        LoginResponse loginResponse = new Gson().fromJson(result, LoginResponse.class);
                                        // The external user id is "AN" followed by the response's
                                        // user id, so an id of 42 is stored as "AN42".
                                        User user = new User().setFirstName(loginResponse.getAd()).setLastName(loginResponse.getSoyad()).setCompany(loginResponse.getFirma()).setProfession(loginResponse.getJobTitle()).setEmail(loginResponse.getEposta()).setPhoneNumber(loginResponse.getCep()).setCountry(loginResponse.getUlke()).setCity(loginResponse.getSehir()).setTuyapUserId("AN" + loginResponse.getUserId()).setUserType(loginResponse.getUserType()).setProfilePicUrl(loginResponse.getProfilePicUrl()).setSummary(loginResponse.getAddress()).setHallName(loginResponse.getHallName());
                                        CalnevikFairFactory.getCalnevikFair().insertUser(new InsertUser.InsertUserListener() {
                                            @Override
                                            public void onTaskFinished(User user) {
                                                // Compares the id returned by insertUser with the
                                                // signed-in user's id. If they match, the user
                                                // scanned their own badge, so the progress bar is
                                                // hidden and no card is added.
                                                if(!user.getUserId().equals(LoginManager.getUser().getUserId())){
                                                    // Same insert-and-reload path as the QR branch, but
                                                    // it uses the user id returned by insertUser instead
                                                    // of the scanned number.
                                                    CalnevikFairFactory.getCalnevikFair().insertBusinessCard(new InsertBusinessCard.InsertBusinessCardListener() {
                                                        @Override
                                                        public void onTaskFinished(com.calnevik.endpoint.indooraendpoint.model.BusinessCard businessCard) {
                                                            if(businessCard!=null){
                                                                CalnevikFairFactory.getCalnevikFair().listBusinessCard(BusinessCardActivity.this,Constant.FAIR_ID, LoginManager.getUser().getUserId());
                                                            }
                                                            else{
                                                                mProgressBar.setVisibility(View.GONE);
                                                                AlertBoxUtility.showAlertDialog(getString(R.string.business_card_invalid_barcode),getString(R.string.ok),BusinessCardActivity.this);
                                                            }
                                                        }
                                                    }, Constant.FAIR_ID,LoginManager.getUser().getUserId(),user.getUserId());
                                                }else{
                                                    mProgressBar.setVisibility(View.GONE);
                                                }
                                            }
                                        }, user);

                                        // Registration with the Calnevik data service starts
                                        // alongside insertUser, not after it, and is skipped when
                                        // that service is not available.
                                        if(FairApplication.getInstance().getCalnevikData()!=null){
                                            // CALNEVIK REGISTER
                                            com.calnevik.sdk.pojo.User calnevikUser = new com.calnevik.sdk.pojo.User(loginResponse.getUserId());
                                            // The Calnevik profile gets the same personal fields
                                            // as the endpoint User. Gender is not in the response,
                                            // so it is set to None.
                                            calnevikUser.setFirstName(loginResponse.getAd());
                                            calnevikUser.setLastName(loginResponse.getSoyad());
                                            calnevikUser.setCompany(loginResponse.getFirma());
                                            calnevikUser.setProfession(loginResponse.getJobTitle());
                                            calnevikUser.setEmail(loginResponse.getEposta());
                                            calnevikUser.setPhoneNumber(loginResponse.getCep());
                                            calnevikUser.setCountry(loginResponse.getUlke());
                                            calnevikUser.setCity(loginResponse.getSehir());
                                            calnevikUser.setGender(Gender.None);
                                            FairApplication.getInstance().getCalnevikData().registerUser(calnevikUser);
                                        }
                                    }
                                    else{
                                        // Any of the no-match replies ends here: the spinner is
                                        // hidden and the invalid-barcode alert is shown.
                                        mProgressBar.setVisibility(View.GONE);
                                        AlertBoxUtility.showAlertDialog(getString(R.string.business_card_invalid_barcode),getString(R.string.ok),BusinessCardActivity.this);
                                    }
                                } catch (Exception e) {
                                    // A parse or setup failure hides the spinner but shows no
                                    // alert, so the user gets no message.
                                    e.printStackTrace();
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCallUrlTaskFailed() {
                                // A failed request only hides the spinner; no message is shown.
                                mProgressBar.setVisibility(View.GONE);
                            }
                        };
                        // The spinner is shown before the request starts. Every outcome handled
                        // above hides it again.
                        mProgressBar.setVisibility(View.VISIBLE);
                        new CallUrlTask(listener).execute(loginBarcodeUrl);
                    }
                    else{
                        // The value was numeric, but the barcode type is neither QR_CODE nor
                        // EAN_8.
                        AlertBoxUtility.showAlertDialog(getString(R.string.business_card_invalid_barcode),getString(R.string.ok),this);
                    }
                }
                else{
                    AlertBoxUtility.showAlertDialog(getString(R.string.business_card_invalid_barcode),getString(R.string.ok),this);
                }
            }
        }
        else {
            // With no extras at all, which is the normal way in, the user gets a short explanation
            // of the screen.
            AlertBoxUtility.showAlertDialog(getString(R.string.business_card_description), getString(R.string.ok), this);
        }
    }

    private void initializeComponents(){
        mProgressBar=findViewById(R.id.business_card_activity_progress_bar);
        // The spinner is tinted with the theme's primary color.
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeManager.getPrimaryColor(this)));

        mQRImage=findViewById(R.id.qr_code);
        mNoQR=findViewById(R.id.no_qr);
        mName=findViewById(R.id.full_name);
        mTitle=findViewById(R.id.title);
        mCompanyName=findViewById(R.id.company_name);
        mEmail=findViewById(R.id.email);
        mPhoneNumber=findViewById(R.id.phone_number);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // Tabs are attached before updateStatistics, which pushes the first totals (all zero) into
        // the statistics fragment.
        addTabs();
        mAddBusinessCardBarcode=findViewById(R.id.add_business_card_barcode);
        mAddBusinessCardBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, the user sees a rationale dialog before the system
                // prompt. With it, the scanner opens at once.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    askForCameraPermission();
                } else {
                    scanQrCode();
                }
            }
        });
        updateStatistics();
    }

    private void showUserData(){
        try {
            // Fills the card only for a logged-in user with a user object. A text view is shown
            // only when its field is not null, so missing fields stay hidden.
            if(LoginManager.isLoggedIn()){
                if(LoginManager.getUser()!=null){
                    // NAME
                    String name="";
                    if(LoginManager.getUser().getFirstName()!=null)
                        name=name+LoginManager.getUser().getFirstName();
                    if(LoginManager.getUser().getLastName()!=null)
                        name=name+" "+LoginManager.getUser().getLastName();
                    mName.setText(name);

                    // TITLE
                    if(LoginManager.getUser().getProfession()!=null){
                        mTitle.setText(LoginManager.getUser().getProfession());
                        mTitle.setVisibility(View.VISIBLE);
                    }

                    // COMPANY
                    if(LoginManager.getUser().getCompany()!=null){
                        mCompanyName.setText(LoginManager.getUser().getCompany());
                        mCompanyName.setVisibility(View.VISIBLE);
                    }

                    // EMAIL
                    if(LoginManager.getUser().getEmail()!=null){
                        mEmail.setText(LoginManager.getUser().getEmail());
                        mEmail.setVisibility(View.VISIBLE);
                    }

                    // PHONE NUMBER
                    if(LoginManager.getUser().getPhoneNumber()!=null){
                        mPhoneNumber.setText(LoginManager.getUser().getPhoneNumber());
                        mPhoneNumber.setVisibility(View.VISIBLE);
                    }

                    // BUSINESS CARD LIST
                    Log.d(TAG,""+LoginManager.getUser().getUserId());
                    // Starts the first list fetch. A scanned badge in init can start a second one,
                    // and whichever result arrives last is the one that stays in businessCardList.
                    mProgressBar.setVisibility(View.VISIBLE);
                    CalnevikFairFactory.getCalnevikFair().listBusinessCard(this,Constant.FAIR_ID, LoginManager.getUser().getUserId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts cards whose user type is exactly "1" as exhibitors; a null or any other type counts
     * toward the rest. For example, 5 cards with 2 of type "1" send 5, 2 and 3 to the statistics
     * fragment.
     */
    private void updateStatistics(){
        try {
            int count_exhibitors=0;
            for(BusinessCard businessCard : businessCardList){
                if(businessCard.getUserType()!=null && businessCard.getUserType().equals("1")){
                    count_exhibitors++;
                }
            }
            mTotalNumberOfBusinessCards=businessCardList.size();
            mTotalNumberOfExhibitors=count_exhibitors;
            mBusinessCardStatisticsFragment.notifyDataSetChanged(mTotalNumberOfBusinessCards,mTotalNumberOfExhibitors,(mTotalNumberOfBusinessCards-mTotalNumberOfExhibitors));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_CAMERA_CODE:{
                // Reads the first result only, which is the camera permission, the one permission
                // requested.
                if(grantResults[0]== PackageManager.PERMISSION_GRANTED)
                    scanQrCode();
                else{
                    // Denial shows an informational dialog. Its OK button does nothing beyond
                    // closing it.
                    new AlertDialog.Builder(BusinessCardActivity.this)
                            .setCancelable(true)
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(getString(R.string.permission_denied_message))
                            .setTitle(getString(R.string.permission_title))
                            .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();
                }
            }
            break;
        }
    }

    @Override
    public void onTaskFinished(List<com.calnevik.endpoint.indooraendpoint.model.BusinessCard> businessCards) {
        // The spinner is hidden even when the result is null. A null result keeps the current list
        // and totals.
        mProgressBar.setVisibility(View.GONE);
        if(businessCards!=null){
            // The list is rebuilt from scratch, so each fetch replaces the previous one, including
            // any notes changed through the receiver.
            businessCardList.clear();
            for(com.calnevik.endpoint.indooraendpoint.model.BusinessCard bcard: businessCards){
                BusinessCard businessCard=convertToBusinessCard(bcard);
                businessCardList.add(businessCard);
            }
            mBusinessCardListFragment.notifyDataChanged();
            updateStatistics();
        }
    }

    /**
     * Flattens the endpoint card and its nested user into the app's BusinessCard. If a step
     * throws, copying stops there and the partly filled card is still returned. A card with no
     * nested user keeps only its id.
     */
    private BusinessCard convertToBusinessCard(com.calnevik.endpoint.indooraendpoint.model.BusinessCard businessCard){
        BusinessCard bCard=new BusinessCard();
        try {
            bCard.setBusinessCardId(businessCard.getBusinessCardId());
            bCard.setUserId(businessCard.getBusinessCardUser().getUserId());
            bCard.setFirstName(businessCard.getBusinessCardUser().getFirstName());
            bCard.setLastName(businessCard.getBusinessCardUser().getLastName());
            bCard.setTitle(businessCard.getBusinessCardUser().getProfession());
            bCard.setCompanyName(businessCard.getBusinessCardUser().getCompany());
            bCard.setEmail(businessCard.getBusinessCardUser().getEmail());
            bCard.setPhoneNumber(businessCard.getBusinessCardUser().getPhoneNumber());
            bCard.setProfilePicUrl(businessCard.getBusinessCardUser().getProfilePicUrl());
            bCard.setAddress(businessCard.getBusinessCardUser().getSummary());
            bCard.setUserType(businessCard.getBusinessCardUser().getUserType());
            bCard.setNotes(businessCard.getNote());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bCard;
    }

    private void scanQrCode(){
        // The flag tells LoginScannerActivity that the scan is for adding a business card.
        Intent i=new Intent(BusinessCardActivity.this,LoginScannerActivity.class);
        Bundle b=new Bundle();
        b.putBoolean(Constant.INSERT_BUSINESS_CARD_FLAG,true);
        i.putExtras(b);
        startActivity(i);
        // This screen closes instead of waiting for a result, so a scan never returns here through
        // an activity result.
        finish();
    }

    /**
     * QR Code Generation
     */
    private void generateQRCode(String userId){
        // Sets the UTF-8 character set on the shared hints before each encode.
        hints.put(EncodeHintType.CHARACTER_SET, Constant.UTF_8_CHARSET);
        if(!userId.equals("")){
            String qrData=userId;
            // The UTF-8 encode and decode round-trip leaves the id string as it was. The encoded
            // text is then drawn by TextToImageEncode.
            byte[] bytes = qrData.getBytes(UTF_8);
            try {
                try {
                    bytes = qrData.getBytes(UTF_8);
                } catch (Exception e) {
                }
                bitmap = TextToImageEncode(new String(bytes, UTF_8));
                mQRImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        else{
            // An empty id hides the image and shows the error text in its place.
            mNoQR.setText(getString(R.string.qr_error));
            mNoQR.setVisibility(View.VISIBLE);
            mQRImage.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the QR code into a Bitmap of Constant.QR_SQUARE_DIMEN on each side. Set modules become
     * the black color resource and the rest the white one.
     */
    Bitmap TextToImageEncode(String value) throws WriterException {
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    new String(value.getBytes(), UTF_8),
                    BarcodeFormat.QR_CODE, Constant.QR_SQUARE_DIMEN,
                    Constant.QR_SQUARE_DIMEN, hints
            );
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            // Pixels are stored row by row. For example, with a width of 200, the point x=3, y=1
            // goes to index 203.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? getResources().getColor(R.color.black):getResources().getColor(R.color.white);
            }
        }
        // RGB_565 has no alpha channel, which is enough for a two-color image.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.RGB_565);
        // The stride passed is the requested dimension, not the matrix width read above. The row
        // offsets line up only when the matrix comes back at the requested width.
        bitmap.setPixels(pixels, 0, Constant.QR_SQUARE_DIMEN, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    private void askForCameraPermission(){
        // Explains why the camera is needed before the system prompt. Cancelling only shows a
        // toast and does not ask again.
        new AlertDialog.Builder(BusinessCardActivity.this)
                .setCancelable(true)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(getString(R.string.permission_camera_business_card))
                .setTitle(getString(R.string.permission_title))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The system answer comes back to onRequestPermissionsResult under
                        // REQUEST_CAMERA_CODE.
                        ActivityCompat.requestPermissions(BusinessCardActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(BusinessCardActivity.this, R.string.permission_denied_message, Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    private void setupTheme(){
        setTheme(ThemeManager.getNoActionBarTheme());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:{
                // The toolbar's up arrow closes the screen.
                finish();
                return true;
            }
            case R.id.action_share:{
                // The share action passes the current in-memory list, as last loaded, to
                // FairUtil.writeToCSV.
                FairUtil.writeToCSV(BusinessCardActivity.this,businessCardList);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu with its share action.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    private void addTabs(){
        mFragmentAdapter=new FragmentAdapter(getSupportFragmentManager());
        // Tabs appear in the order the fragments are added: the list first, then the statistics.
        // Each tab's title is passed with its fragment.
        mFragmentAdapter.addFragment(mBusinessCardListFragment,getString(R.string.business_card_tab_list));
        mFragmentAdapter.addFragment(mBusinessCardStatisticsFragment,getString(R.string.business_card_tab_statistics));
        mViewPager.setAdapter(mFragmentAdapter);
        // The tabs are built from the pager's adapter, so the tab count and titles follow
        // mFragmentAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
