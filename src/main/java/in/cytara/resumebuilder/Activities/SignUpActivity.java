/*
 * Registers a user by email and password, Google, or Facebook, and each route ends in a Firebase
 * Authentication sign-in or account creation. On success each route deletes the public Resumes
 * directory on external storage (on Android M and up, only when write permission is granted). It
 * then writes a UserSignupDetails record under UserDetails/<uid> in the Firebase Realtime Database
 * and opens HomeActivity. The Google and Facebook routes share the progressDialog field: it is
 * created on the button tap or in the Graph callback and dismissed by the async callbacks. The
 * email route carries its own dialog through to saveUserDetailsWithDialog. onCreate must create
 * callbackManager before setupFacebookLogin registers on it.
 */
package in.cytara.resumebuilder.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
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
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.cytara.resumebuilder.Models.UserSignupDetails;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.NetworkChecker;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    private EditText fullNameField, emailField, passwordField;
    private Button signUpButton;
    private FirebaseAuth firebaseAuth;
    /**
     * Shared by the Google and Facebook routes and replaced on each attempt; it is null until one
     * of them first runs, which is why the dismiss calls check it.
     */
    private ProgressDialog progressDialog;
    private DatabaseReference databaseReference;
    private TextView signInTextView;
    GoogleSignInClient googleSignInClient;
    /**
     * Matched in onActivityResult to pick the Google sign-in result out of all results, which the
     * Facebook CallbackManager also receives.
     */
    private int googleSignInRequestCode = 100;
    private ImageView facebookLoginButton, googleLoginButton;
    /**
     * Filled from the Graph API response in setupFacebookLogin. Only profilePicUrl starts as an
     * empty string; the others start null and stay null when the response lacks their key.
     */
    private String facebookId, email, firstName, lastName, mobileNumber, profilePicUrl = "";
    private CallbackManager callbackManager;
    /**
     * Holds the toggle state, so each tap on the end drawable flips between hidden and visible
     * text; it starts hidden.
     */
    private boolean passwordVisible = false;
    NetworkChecker networkChecker;
    /**
     * Refreshed from NetworkChecker on every button tap, before any network work starts.
     */
    Boolean connected = false;

    /**
     * Exchanges the Facebook access token for a Firebase credential and signs in. On success it
     * hides the keyboard, clears the Resumes directory and hands off to saveUserDetails, which
     * dismisses the shared dialog and opens HomeActivity. On failure the passed dialog is
     * dismissed only when the progressDialog field is non-null; the Graph callback sets both to
     * the same object just before calling.
     */
    private void firebaseAuthWithFacebook(AccessToken currentAccessToken, String pictureUrl, final ProgressDialog dialog) {
        AuthCredential credential = FacebookAuthProvider.getCredential(currentAccessToken.getToken());
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(SignUpActivity.this, "Registered successfully!", Toast.LENGTH_SHORT).show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View focusedView = getCurrentFocus();
                    if (focusedView != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Removes saved resumes from public external storage before the account's
                    // details are written. On M and up, writing there needs the runtime
                    // WRITE_EXTERNAL_STORAGE grant, so the delete is skipped without it; below M
                    // the install-time permission applies.
                    File resumesdir_ = Environment.getExternalStoragePublicDirectory("/Resumes/");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (ContextCompat.checkSelfPermission(SignUpActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            deleteRecursively(resumesdir_);
                        }
                    } else {
                        deleteRecursively(resumesdir_);
                    }
                    saveUserDetails(task);

                } else {
                    if (progressDialog != null) {
                        dialog.dismiss();
                    }
                }
            }

        });
    }

    /**
     * Signs in to Firebase with the Google ID token, passing null for the access token. The result
     * path mirrors the Facebook one: clear Resumes, toast, then saveUserDetails. On failure it
     * closes the dialog that the Google button tap showed.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);


        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            File resumesdir_ = Environment.getExternalStoragePublicDirectory("/Resumes/");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            {
                                if (ContextCompat.checkSelfPermission(SignUpActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    deleteRecursively(resumesdir_);
                                }
                            } else {
                                deleteRecursively(resumesdir_);
                            }

                            Toast.makeText(SignUpActivity.this, "Registered successfully!", Toast.LENGTH_SHORT).show();
                            saveUserDetails(task);
                        } else {

                            Toast.makeText(SignUpActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }


                    }
                });

    }

    /**
     * Builds the profile record from the Firebase user that the sign-in task returned, so Google
     * and Facebook accounts supply the name, email and photo. The "" + prefix turns a null value
     * into the text "null"; for example, an account with no photo stores "null" as its picture
     * URL. The Unix time in seconds goes into both timestamp arguments. On success it dismisses
     * the dialog and replaces this screen with HomeActivity; on failure the user stays here and
     * sees a toast with the exception message.
     */
    private void saveUserDetails(Task<AuthResult> task) {

        if (task.isSuccessful()) {

            String userId = firebaseAuth.getCurrentUser().getUid();
            databaseReference = FirebaseDatabase.getInstance().getReference();
            // Integer division of the long millisecond count, then boxing: 1700000000123 ms
            // becomes 1700000000 s.
            Long tsLong = System.currentTimeMillis() / 1000;
            String fullName = "" + task.getResult().getUser().getDisplayName();
            String email = "" + task.getResult().getUser().getEmail();
            String profilePicUrl = "" + task.getResult().getUser().getPhotoUrl();
            UserSignupDetails signup = new UserSignupDetails(fullName, email, tsLong, tsLong, profilePicUrl);
            if (userId != null) {
                // setValue replaces whatever is already stored at UserDetails/<uid>, so a repeat
                // sign-in with the same account overwrites the earlier record and both timestamps.
                databaseReference.child("UserDetails").child(userId).setValue(signup)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                if (progressDialog != null)
                                    progressDialog.dismiss();

                                Intent it = new Intent(SignUpActivity.this, HomeActivity.class);
                                startActivity(it);
                                // finish removes this screen from the back stack, so Back from
                                // HomeActivity does not return to sign-up.
                                finish();

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(SignUpActivity.this, "Could not save your details. " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Email counterpart of saveUserDetails. The name and email come from the form fields rather
     * than from the Firebase user, and the photo URL is empty. On both success and failure it
     * closes the shared progressDialog if one exists, plus the dialog that the sign-up button
     * created. On failure it only closes the dialogs and shows no message.
     */
    private void saveUserDetailsWithDialog(Task<AuthResult> task, final ProgressDialog dialog) {

        if (task.isSuccessful()) {

            String userId = firebaseAuth.getCurrentUser().getUid();
            databaseReference = FirebaseDatabase.getInstance().getReference();
            Long tsLong = System.currentTimeMillis() / 1000;

            UserSignupDetails signup = new UserSignupDetails(fullNameField.getText().toString(), emailField.getText().toString(), tsLong, tsLong, "");
            if (userId != null) {
                databaseReference.child("UserDetails").child(userId).setValue(signup)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                dialog.dismiss();

                                Intent it = new Intent(SignUpActivity.this, HomeActivity.class);
                                startActivity(it);
                                finish();

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Registers the Facebook login callback on callbackManager, so it must run after the manager
     * exists and before any login starts. A successful login starts a Graph API me request. Its
     * callback copies the profile fields, shows the shared dialog, starts the Firebase sign-in
     * with the token, then logs out of the Facebook SDK session. Cancel and error do nothing.
     */
    private void setupFacebookLogin() {
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

        // Logs a Base64 SHA digest of each signing certificate of this package under the tag
        // YourKeyHash. A missing package or digest algorithm is ignored, and setup continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("in.cytara.resumebuilder", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("YourKeyHash :", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken currentAccessToken = loginResult.getAccessToken();
                GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.d("fbresopne", "" + response);
                        try {
                            // getString throws JSONException when id is absent, which skips every
                            // later field; the optional keys below are read only when present.
                            facebookId = object.getString("id");
                            Log.d("check", "" + facebookId);
                            try {
                                // The picture size is fixed at 200 by 200. If a
                                // MalformedURLException is thrown, profilePicUrl keeps its
                                // previous value.
                                URL profile_pic = new URL(
                                        "https://graph.facebook.com/" + facebookId + "/picture?width=200&height=200");
                                profilePicUrl = "" + profile_pic;

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            if (object.has("email")) {
                                email = object.getString("email");
                            }
                            if (object.has("first_name")) {
                                firstName = object.getString("first_name");
                            }
                            if (object.has("last_name")) {
                                lastName = object.getString("last_name");
                            }
                            if (object.has("mobile")) {
                                mobileNumber = object.getString("mobile");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Created only after the Graph response arrives. It cannot be cancelled by
                        // Back or an outside touch, so it stays up until a Firebase callback
                        // dismisses it.
                        progressDialog = new ProgressDialog(SignUpActivity.this, R.style.CustomDialog);
                        progressDialog.setCancelable(false);
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        progressDialog.show();
                        firebaseAuthWithFacebook(currentAccessToken, profilePicUrl, progressDialog);
                        // Runs right after the Firebase sign-in is started; the token was already
                        // turned into a credential synchronously inside firebaseAuthWithFacebook.
                        LoginManager.getInstance().logOut();
                    }
                });
                Bundle parameters = new Bundle();
                // mobile is not among the requested fields, so mobileNumber is set only if the
                // response carries that key anyway.
                parameters.putString("fields", "id, first_name, last_name, name, email, gender,location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    /**
     * The result comes back through onActivityResult under googleSignInRequestCode.
     */
    private void launchGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, googleSignInRequestCode);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Depth-first: a directory's children are deleted before the directory itself, because
     * File.delete does not remove a non-empty directory. The results of delete are ignored, so an
     * entry that cannot be removed is left in place without notice, and a path that does not exist
     * is a no-op.
     */
    public void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
        }
        fileOrDirectory.delete();
    }

    // Large and extra-large screens are treated as tablets.
    public boolean isTablet() {
        // The mask keeps only the size bits of screenLayout, so a large screen yields
        // SCREENLAYOUT_SIZE_LARGE whatever its long or short flag is.
        int
                screenSize =
                getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                        || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Every result goes to the Facebook CallbackManager first, which routes its own login result
     * to the callback registered in setupFacebookLogin. The Google branch then acts only on
     * googleSignInRequestCode. A cancelled or failed Google sign-in shows up as an ApiException
     * from getResult and only closes the dialog shown on the tap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == googleSignInRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);

                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setRequestedOrientation(isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            window.setBackgroundDrawableResource(R.drawable.primary_gradient);
        }

        fullNameField = (EditText) findViewById(R.id.edtxt_fullname);
        emailField = (EditText) findViewById(R.id.edtxt_email);
        passwordField = (EditText) findViewById(R.id.edtxt_password);

        facebookLoginButton = (ImageView) findViewById(R.id.facebook_login);
        googleLoginButton = (ImageView) findViewById(R.id.googlelogin);

        firebaseAuth = FirebaseAuth.getInstance();

        // Requesting an ID token with the web client id is what gives acct.getIdToken a value for
        // the Firebase credential in firebaseAuthWithGoogle.
        googleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build());

        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        setupFacebookLogin();

        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every tap; with no connection a message is shown and
                // no login starts.
                networkChecker = new NetworkChecker(SignUpActivity.this);
                connected = networkChecker.isConnected();
                if (connected) {
                    LoginManager.getInstance().logInWithReadPermissions(SignUpActivity.this, Arrays.asList("public_profile", "email"));
                } else {
                    networkChecker.showNoConnectionMessage();
                }

            }
        });

        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkChecker = new NetworkChecker(SignUpActivity.this);
                connected = networkChecker.isConnected();
                if (connected) {
                    // Shown before the Google chooser opens. It is closed by the Firebase
                    // callbacks, or by onActivityResult when Google sign-in fails.
                    progressDialog = new ProgressDialog(SignUpActivity.this, R.style.CustomDialog);
                    progressDialog.setCancelable(false);
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    progressDialog.show();
                    launchGoogleSignIn();
                } else {
                    networkChecker.showNoConnectionMessage();
                }

            }
        });

        // Tapping the drawable at the end of the field toggles password visibility.
        passwordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right-hand compound drawable. getRawX is measured from the
                    // screen while getRight is measured from the parent, so the two line up when
                    // the parent starts at the screen's left edge. For example, with a right edge
                    // of 1000 and a 60 px drawable, taps at raw x 940 or more toggle.
                    if (event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[2].getBounds().width())) {
                        if (!passwordVisible) {
                            passwordVisible = true;
                            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            passwordVisible = false;
                        }
                        // Only a tap on the drawable is consumed; other touches return false, so
                        // the EditText still handles focus and cursor placement.
                        return true;
                    }
                }
                return false;
            }
        });

        signInTextView = (TextView) findViewById(R.id.signintext);

        signUpButton = (Button) findViewById(R.id.btn_signup);

        signInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent loginIntent = new Intent(SignUpActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Validation stops at the first failing field, sets its error and focuses it, so
                // at most one error is shown per tap.
                if (TextUtils.isEmpty(fullNameField.getText().toString())) {
                    fullNameField.setError("Please check your name");
                    fullNameField.requestFocus();
                } else if (!Character.isUpperCase(fullNameField.getText().toString().charAt(0))) {
                    fullNameField.setError("First letter should be captital.");
                    fullNameField.requestFocus();
                } else if (!emailField.getText().toString().trim().matches("^([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})$")) {
                    emailField.setError("Please check your email");
                    emailField.requestFocus();
                } else if (passwordField.getText().toString().trim().length() < 8) {
                    passwordField.setError("Password should contain atleast 8 characters");
                    passwordField.requestFocus();
                } else {
                    // A local dialog handed on to saveUserDetailsWithDialog. It is shown before
                    // the connectivity check, so the offline branch must dismiss it.
                    final ProgressDialog dialog = new ProgressDialog(SignUpActivity.this, R.style.CustomDialog);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();
                    networkChecker = new NetworkChecker(SignUpActivity.this);
                    connected = networkChecker.isConnected();
                    if (connected) {
                        // Creates the account and signs it in with the trimmed email and password.
                        // On failure the toast appends the exception's text.
                        firebaseAuth.createUserWithEmailAndPassword(emailField.getText().toString().trim(), passwordField.getText().toString().trim())
                                .addOnCompleteListener(SignUpActivity.this, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        if (!task.isSuccessful()) {
                                            Toast.makeText(SignUpActivity.this, "Authentication failed." + task.getException(), Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        } else {
                                            File resumesdir_ = Environment.getExternalStoragePublicDirectory("/Resumes/");
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            {
                                                if (ContextCompat.checkSelfPermission(SignUpActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                                    deleteRecursively(resumesdir_);
                                                }
                                            } else {
                                                deleteRecursively(resumesdir_);
                                            }

                                            Toast.makeText(SignUpActivity.this, "Registered successfully!", Toast.LENGTH_SHORT).show();
                                            saveUserDetailsWithDialog(task, dialog);
                                        }
                                    }


                                });
                    } else {
                        dialog.dismiss();
                        networkChecker.showNoConnectionMessage();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the keyboard stays hidden when the screen returns, not
        // only at first launch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
