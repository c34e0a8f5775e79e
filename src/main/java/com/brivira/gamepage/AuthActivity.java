/*
 * Runs the game's sign-in screen, turning an anonymous, Google or Facebook sign-in into a Firebase
 * Auth user and a Player record stored under that user's uid. Each route writes the record, then
 * keeps a listener on its activated flag and waits until that flag is true; only then is the
 * player cached and StartActivity opened. Google and Facebook results come back through
 * onActivityResult and go through updatePlayer. updatePlayer merges an anonymous player's counts
 * with any stored record and calls a server function to delete the anonymous uid being replaced.
 * The player, mUser and privUID fields carry state between these asynchronous callbacks, and one
 * loading dialog is shared by every route.
 */
package com.brivira.gamepage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.gson.Gson;
import com.brivira.gamepage.dialog.GuideDialog;
import com.brivira.gamepage.dialog.LoadingDialog;
import com.brivira.gamepage.models.Player;
import com.brivira.gamepage.utils.DBFB;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;
import com.brivira.gamepage.views.AuthView;
import com.brivira.gamepage.views.CustomButton;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each button carries an integer tag from 1 to 4, and onClick switches on that tag instead of on
 * view ids: 1 is anonymous, 2 Google, 3 Facebook and 4 the guide.
 */
public class AuthActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the Google sign-in intent. onActivityResult matches on it, and passes every
     * other code to the Facebook callback manager.
     */
    public static int RC_SIGN_IN = 9999;

    private Context context;
    /**
     * Player loaded from the local cache in onCreate, or null if none is cached. When it is
     * non-null, the anonymous button skips sign-in. It is replaced or merged once a new uid signs
     * in.
     */
    private Player player = null;

    private AuthView authView;
    private RelativeLayout rlMain, rlAuth;

    private CallbackManager callbackManager;
    private FirebaseAuth mAuth;
    /**
     * Current Firebase user. Each successful sign-in callback updates it, and updatePlayer reads
     * its uid, name and photo.
     */
    private FirebaseUser mUser = null;
    /**
     * Uid of an anonymous user that a Google or Facebook sign-in replaces. An empty string means
     * there is nothing for updatePlayer to delete.
     */
    private String privUID = "";
    private GoogleApiClient mGoogleSignInClient;

    private TextView tvTip;
    private CustomButton ctbtnLoginAnynuous, ctbtnLoginGoogle, ctbtnLoginFacebook, ctbtnGuide;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before anything else touches it. activateApp then logs
        // an app-activation event for this activity.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Window features must be requested before setContentView, so the title and fullscreen
        // flags are set here, ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        context = this;

        // The mobile ads SDK is initialised once the context field is set.
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");

        setContentView(R.layout.activity_auth);
        mAuth = FirebaseAuth.getInstance();
        // Null when nobody is signed in. A previously signed-in anonymous user is kept here so
        // that a later Google or Facebook sign-in can record its uid.
        mUser = mAuth.getCurrentUser();
        // A cached player survives restarts. It decides whether the anonymous button signs in
        // again or goes straight to StartActivity.
        player = GUtils.getIns(context).loadCache(Player.class);

        authView = new AuthView(this);

        rlMain = findViewById(R.id.rlMain);
        rlAuth = findViewById(R.id.rlAuth);

        rlMain.addView(authView);
        loadingDialog = new LoadingDialog(this);
        // One dialog with one status text serves every sign-in route. Each route shows and
        // dismisses it at different points.
        loadingDialog.setStatus(getResources().getString(R.string.authenticating));
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * All sizes and offsets are multiples of the global longCell from the xRoot and yRoot origin,
     * so the layout scales with the screen. With longCell = 40 px, each button is (int)(14.05*40)
     * = 562 by (int)(2.05*40) = 82 px, starts at xRoot + 200, and has its top at yRoot + 40, 160,
     * 280 and 400.
     */
    public void addAuthButton() {
        float longCell = Global.getIns().longCell;
        float xRoot = Global.getIns().xRoot;
        float yRoot = Global.getIns().yRoot;

        // The container is cleared first, so calling this again replaces the buttons instead of
        // stacking a second set on top of them.
        rlAuth.removeAllViews();

        ctbtnLoginAnynuous = new CustomButton(this);
        ctbtnLoginGoogle = new CustomButton(this);
        ctbtnLoginFacebook = new CustomButton(this);
        ctbtnGuide = new CustomButton(this);

        // The button tops advance by 3 cells while each button is 2.05 cells tall, which leaves a
        // 0.95-cell gap between buttons.
        RelativeLayout.LayoutParams lpbtnAnynuous = new RelativeLayout.LayoutParams((int)(14.05*longCell), (int)(2.05*longCell));
        lpbtnAnynuous.leftMargin = (int)(xRoot + 5.0f*longCell);
        lpbtnAnynuous.topMargin = (int)(yRoot + 1.0f*longCell);
        ctbtnLoginAnynuous.setBackgroundResource(R.drawable.btn_startview_background);
        ctbtnLoginAnynuous.setLayoutParams(lpbtnAnynuous);
        ctbtnLoginAnynuous.setImageSize((int)(1.5*longCell), (int)(1.5*longCell));
        ctbtnLoginAnynuous.setTextSize((int)(0.8*longCell));
        Drawable drawableAnynuous = context.getResources().getDrawable(R.mipmap.icon_anynuous);
        ctbtnLoginAnynuous.setDrawable(drawableAnynuous);
        ctbtnLoginAnynuous.setText(getResources().getString(R.string.button_anynuous));
        rlAuth.addView(ctbtnLoginAnynuous);

        RelativeLayout.LayoutParams lpbtnGoogle = new RelativeLayout.LayoutParams((int)(14.05*longCell), (int)(2.05*longCell));
        lpbtnGoogle.leftMargin = (int)(xRoot + 5.0f*longCell);
        lpbtnGoogle.topMargin = (int)(yRoot + 4.0f*longCell);
        ctbtnLoginGoogle.setBackgroundResource(R.drawable.btn_startview_background);
        ctbtnLoginGoogle.setLayoutParams(lpbtnGoogle);
        ctbtnLoginGoogle.setImageSize((int)(1.5*longCell), (int)(1.5*longCell));
        ctbtnLoginGoogle.setTextSize((int)(0.8*longCell));
        Drawable drawableGoogle = context.getResources().getDrawable(R.mipmap.icon_google);
        ctbtnLoginGoogle.setDrawable(drawableGoogle);
        ctbtnLoginGoogle.setText(getResources().getString(R.string.button_google));
        rlAuth.addView(ctbtnLoginGoogle);

        RelativeLayout.LayoutParams lpbtnFacebook = new RelativeLayout.LayoutParams((int)(14.05*longCell), (int)(2.05*longCell));
        lpbtnFacebook.leftMargin = (int)(xRoot + 5.0f*longCell);
        lpbtnFacebook.topMargin = (int)(yRoot + 7.0f*longCell);
        ctbtnLoginFacebook.setBackgroundResource(R.drawable.btn_startview_background);
        ctbtnLoginFacebook.setLayoutParams(lpbtnFacebook);
        ctbtnLoginFacebook.setImageSize((int)(1.5*longCell), (int)(1.5*longCell));
        ctbtnLoginFacebook.setTextSize((int)(0.8*longCell));
        Drawable drawableFacebook = context.getResources().getDrawable(R.mipmap.icon_facebook);
        ctbtnLoginFacebook.setDrawable(drawableFacebook);
        ctbtnLoginFacebook.setText(getResources().getString(R.string.button_facebook));
        rlAuth.addView(ctbtnLoginFacebook);

        RelativeLayout.LayoutParams lpbtnGuide = new RelativeLayout.LayoutParams((int)(14.05*longCell), (int)(2.05*longCell));
        lpbtnGuide.leftMargin = (int)(xRoot + 5.0f*longCell);
        lpbtnGuide.topMargin = (int)(yRoot + 10.0f*longCell);
        ctbtnGuide.setBackgroundResource(R.drawable.btn_startview_background);
        ctbtnGuide.setLayoutParams(lpbtnGuide);
        ctbtnGuide.setImageSize((int)(1.5*longCell), (int)(1.5*longCell));
        ctbtnGuide.setTextSize((int)(0.8*longCell));
        Drawable drawableGuide = context.getResources().getDrawable(R.mipmap.icon_guide);
        ctbtnGuide.setDrawable(drawableGuide);
        ctbtnGuide.setText(getResources().getString(R.string.button_guide));
        rlAuth.addView(ctbtnGuide);

        tvTip = new TextView(this);
        // The tip is 2 cells wider and starts 1 cell further left than the buttons, so both
        // centres sit at 12.025 cells. The tip therefore lines up centred under the button column.
        RelativeLayout.LayoutParams lpTip = new RelativeLayout.LayoutParams((int)(16.05*longCell), (int)(2.05*longCell));
        lpTip.leftMargin = (int)(xRoot + 4.0f*longCell);
        lpTip.topMargin = (int)(yRoot + 11.75*longCell);
        tvTip.setGravity(Gravity.CENTER);
        tvTip.setTextColor(context.getResources().getColor(R.color.color_tips));
        // The size is given in raw pixels, so it follows longCell directly. For longCell = 40 it
        // is 20 px.
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,longCell * 0.5f);
        tvTip.setText(getResources().getString(R.string.tips_note));
        rlAuth.addView(tvTip, lpTip);


        // These tags must match the case labels in onClick. They are boxed Integers, which onClick
        // casts back to int.
        ctbtnLoginAnynuous.setTag(1);
        ctbtnLoginAnynuous.setOnClickListener(this);
        ctbtnLoginGoogle.setTag(2);
        ctbtnLoginGoogle.setOnClickListener(this);
        ctbtnLoginFacebook.setTag(3);
        ctbtnLoginFacebook.setOnClickListener(this);
        ctbtnGuide.setTag(4);
        ctbtnGuide.setOnClickListener(this);
    }


    /**
     * Signs in anonymously and creates a fresh record named "Player" with no image. The creation
     * time is written before the activated flag is awaited. onClick calls this only when no player
     * is cached, and shows the dialog right after the asynchronous call is started.
     */
    private void authWithAnonymous() {
        mAuth.signInAnonymously()
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful())
                        {
                            // After a successful anonymous sign-in, the current user is the new
                            // anonymous account. A later Google or Facebook sign-in reads its uid
                            // from mUser to delete it.
                            mUser = mAuth.getCurrentUser();

                            // Normally created here, because onClick calls this method only when
                            // the cached player is null.
                            if(player == null) player = new Player();
                            player.setPlayerId(mUser.getUid());
                            player.setPlayerName("Player");
                            player.setPlayerImageUrl("");
                            player.setLoginAS("ANONYMOUS");

                            // The format is day, month, four-digit year, then hour on the 24-hour
                            // clock, minutes and seconds, giving 14 digits in all. updatePlayer
                            // writes the same format, so both sign-in paths store comparable
                            // values.
                            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
                            String currentDateandTime = sdf.format(new Date());
                            player.setCreatedDate(currentDateandTime);
                            // write the player record, then wait until it is activated
                            DBFB.all_players.child(player.getPlayerId()).setValue(player).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // A persistent listener on the flag node. It fires with the
                                    // current value first and again on every change, so an
                                    // already-true flag continues at once.
                                    DBFB.all_players.child(player.getPlayerId()).child("activated").addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // Null means the flag node does not exist yet. The
                                            // listener returns and stays registered until a value
                                            // arrives.
                                            if(dataSnapshot.getValue() == null) return;

                                            // The stored value is unboxed as a Boolean. False
                                            // keeps the listener waiting, and true ends the wait.
                                            if (dataSnapshot.getValue(Boolean.class)) {
                                                // The listener is removed before anything else, so
                                                // later changes to the flag cannot start
                                                // StartActivity a second time.
                                                DBFB.all_players.child(player.getPlayerId()).child("activated").removeEventListener(this);
                                                loadingDialog.dismiss();
                                                player.setActivated(true);
                                                // Once this record is cached, the next launch finds
                                                // a non-null player, and the anonymous button opens
                                                // StartActivity without signing in.
                                                GUtils.getIns(context).saveCache(player);
                                                startActivity(new Intent(AuthActivity.this, StartActivity.class));
                                            }

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // The read was refused or cancelled by the database.
                                            // The user sees a generic error and the screen closes.
                                            Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                                            loadingDialog.dismiss();
                                            finish();
                                        }
                                    });

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                                    loadingDialog.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            // The anonymous sign-in itself failed, so no record was written. The
                            // dialog that onClick showed is dismissed here.
                            Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                            finish();
                        }
                    }
                });
    }

    /**
     * Requests an ID token for the web client id from resources, because onActivityResult turns
     * that token into a Firebase Google credential. The options object is rebuilt on every call
     * but used only when the client is first created.
     */
    private void authWithGmail() {
        /**************************************** Build SignIn Intent *************************************/
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle. An activity
        // can auto-manage only one client, so it is built on the first tap and reused.
        if (mGoogleSignInClient == null) mGoogleSignInClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(context, connectionResult.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // use startActivityForResult
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleSignInClient);
        // The account picker returns through onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Records the uid of an anonymous user signed in before this credential sign-in, so
     * updatePlayer can ask for it to be deleted.
     */
    private void authWithGmail(AuthCredential credential) {
        if(mUser != null && mUser.isAnonymous()) privUID = mUser.getUid();
        // On success, the new Google user becomes mUser, and updatePlayer receives the anonymous
        // uid captured above. On failure, the exception text is shown and the activity stays open.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            mUser = task.getResult().getUser();
                            updatePlayer(privUID, "GOOGLE");
                        } else {
                            // If sign in fails, display a message to the user.
                            Toast.makeText(context, task.getException().toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * A new callback manager is created on every tap and registered for this login.
     * onActivityResult forwards the Facebook result to whichever manager was created last.
     */
    private void authWithFacebook() {
        callbackManager = CallbackManager.Factory.create();

        // Asks for the email and public_profile read permissions. The result comes back through
        // onActivityResult into callbackManager, which calls the callback registered below.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // The Facebook access token is exchanged for a Firebase credential, so the same
                // Firebase user model and uid handling as the Google path apply.
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                // Captured before signInWithCredential replaces the current user. Read afterwards,
                // it would be the new uid. Only an anonymous user is replaced and deleted.
                if(mUser != null && mUser.isAnonymous()) privUID = mUser.getUid();
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    mUser = task.getResult().getUser();
                                    updatePlayer(privUID, "FACEBOOK");
                                } else {
                                    // If sign in fails, display a message to the user.
                                    Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
            }

            // A cancelled or failed Facebook login does nothing. The loading dialog is not shown
            // on this path until updatePlayer runs, so there is nothing to dismiss.
            @Override
            public void onCancel() {}

            @Override
            public void onError(FacebookException error) {}
        });

    }

    /**
     * Builds the player from the newly signed-in Firebase user and merges it with any record
     * already stored under that uid. An anonymous player's win, draw and loss counts are added
     * to the stored ones. For example, 3 local wins plus 5 stored wins gives 8. Any other cached
     * player's counts are already stored under its own uid, so it is not carried over. The
     * activated flag and creation date are taken from the stored record. The dialog is shown here
     * because the Google and Facebook clicks do not show it themselves.
     */
    private void updatePlayer(String previousUid, String loginAs) {
        // Shown before any asynchronous work, and dismissed by whichever listener finishes or
        // fails first.
        loadingDialog.show();

        // A cached anonymous player object is kept so its counts can be added to the stored ones.
        // Any other cached player, or none, starts from a fresh Player.
        if(player == null || !"ANONYMOUS".equals(player.getLoginAS())) player = new Player();
        // Identity fields always come from the new Firebase user, even when the object was reused
        // from an anonymous player. A missing photo becomes an empty string.
        player.setPlayerId(mUser.getUid());
        player.setPlayerName(mUser.getDisplayName());
        player.setPlayerImageUrl(mUser.getPhotoUrl() != null ? mUser.getPhotoUrl().toString() : "");
        player.setLoginAS(loginAs);

        //copy old data if it exits
        DBFB.all_players.child(player.getPlayerId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Null when this uid has never stored a record. In that case the player gets a new
                // creation time in the ddMMyyyyHHmmss format instead.
                Player previousPlayer = dataSnapshot.getValue(Player.class);
                if(previousPlayer != null)
                {
                    player.setPlayerWin(player.getPlayerWin() + previousPlayer.getPlayerWin());
                    player.setPlayerDraw(player.getPlayerDraw() + previousPlayer.getPlayerDraw());
                    player.setPlayerLoss(player.getPlayerLoss() + previousPlayer.getPlayerLoss());
                    player.setActivated(previousPlayer.isActivated());
                    player.setCreatedDate(previousPlayer.getCreatedDate());
                }
                else
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
                    String currentDateandTime = sdf.format(new Date());
                    player.setCreatedDate(currentDateandTime);
                }

                // write the player record, then wait until it is activated
                DBFB.all_players.child(player.getPlayerId()).setValue(player).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // This is a persistent listener, not a single read. It keeps firing until
                        // the flag turns true, then removes itself. The screen waits for some
                        // other writer to set "activated". Writing the record first ensures the
                        // flag exists, or can be created, under the new uid.
                        DBFB.all_players.child(player.getPlayerId()).child("activated").addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // Null means the flag node does not exist yet. The listener stays
                                // registered until the flag gets a value.
                                if(dataSnapshot.getValue() == null) return;
                                if (dataSnapshot.getValue(Boolean.class)) {
                                    DBFB.all_players.child(player.getPlayerId()).child("activated").removeEventListener(this);
                                    loadingDialog.dismiss();
                                    player.setActivated(true);
                                    GUtils.getIns(context).saveCache(player);
                                    startActivity(new Intent(AuthActivity.this, StartActivity.class));
                                    // This path finishes the activity after starting
                                    // StartActivity, so pressing back from StartActivity does not
                                    // return to this screen.
                                    finish();
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();
                                finish();
                            }
                        });

                    }
                })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();

                                finish();
                            }
                        });


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
                finish();
            }
        });
        //delete previous uid
        if(previousUid.length()>0)
        {
            Map<String, Object> data = new HashMap<>();
            data.put("uid", previousUid);

            // Calls the server callable named deleteUID with a map holding the single key uid. A
            // failure shows the error toast, dismisses the dialog and finishes the activity, even
            // if the new record was written.
            DBFB.functions.getHttpsCallable("deleteUID")
                    .call(data)
                    .addOnSuccessListener(this, new OnSuccessListener<HttpsCallableResult>() {
                        @Override
                        public void onSuccess(HttpsCallableResult httpsCallableResult) {
                            try
                            {
                                new Gson().toJson(httpsCallableResult.getData());
                            }
                            catch (Exception e)
                            {
                                Log.d("Error", e.toString());
                            }

                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();

                            loadingDialog.dismiss();
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Google result is turned into an account. getResult throws ApiException when the
        // sign-in failed or was cancelled, and that case ends in the empty catch with no message.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Only the ID token is passed and the access token is null. The ID token is
                // present because the sign-in options requested it.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                authWithGmail(credential);

            } catch (ApiException e) {

            }
        }
        else{
            // Every non-Google result goes to the Facebook manager, which authWithFacebook creates
            // before starting its login.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View view) {
        // The view tag is unboxed from the Integer set in addAuthButton. A view without an int tag
        // would fail here.
        switch ((int)view.getTag())
        {
            case 1:
            {
                // With a cached player, no new sign-in happens, and StartActivity opens with the
                // existing record.
                if(player == null)
                {
                    authWithAnonymous();
                    loadingDialog.show();
                }
                else startActivity(new Intent(AuthActivity.this, StartActivity.class));
                break;
            }

            case 2:
            {
                authWithGmail();
                break;
            }

            case 3:
            {
                authWithFacebook();
                break;
            }
            case 4:
            {
                // The guide button only opens a dialog and does not touch sign-in state.
                new GuideDialog(this).show();
                break;
            }
            default: break;
        }
    }
}
