/*
 * Sign-in screen with three routes into Firebase Authentication: email and password, Google
 * Sign-In and Facebook login. The Google and Facebook routes each turn a provider token into a
 * Firebase credential. On success they delete the public Resumes directory when write permission
 * allows, store a profile record under UserDetails/<uid> in the Realtime Database, and only then
 * open HomeActivity. Email sign-in deletes the directory and opens HomeActivity directly, without
 * writing a profile. The social routes share the progressDialog field, which is shown before they
 * start and dismissed by whichever callback ends them. The screen also offers a password-reset
 * dialog and a link to sign-up.
 */
package in.cytara.resumebuilder.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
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

public class LoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    GoogleSignInClient googleSignInClient;
    NetworkChecker connectionChecker;
    Boolean isConnected = false;
    private EditText emailEditText, passwordEditText;
    private ImageView facebookButton, googleButton;
    private Button signInButton;
    private TextView forgotPasswordText, createAccountText;
    private FirebaseAuth firebaseAuth2;
    private DatabaseReference databaseRef;
    /**
     * Request code that onActivityResult matches to tell the Google account chooser result apart
     * from other results.
     */
    private int googleSignInRequestCode = 100;
    /**
     * Filled from the Facebook Graph response only when the matching key is present; otherwise the
     * previous value, null at first, is kept. The click handlers below declare their own local
     * email, which shadows this field.
     */
    private String email;
    private String firstName;
    private String lastName;
    private String mobile;
    /**
     * Shared by the Google and Facebook flows and replaced on each attempt. Failure callbacks and
     * saveUserDetails dismiss it; email sign-in uses its own local dialog instead.
     */
    private ProgressDialog progressDialog;
    private CallbackManager callbackManager;
    /**
     * Set from the Graph callback; profilePicUrl starts empty and keeps its last value if a later
     * response has no id.
     */
    private String facebookId, profilePicUrl = "";
    /**
     * Tracks whether the password field shows plain text; flipped by the touch listener on the
     * field's end drawable.
     */
    private boolean passwordVisible = false;

    /**
     * Exchanges the Facebook access token string for a Firebase credential and signs in. On
     * success it hides the keyboard, greets the user, clears the Resumes directory and hands off
     * to saveUserDetails, which dismisses the dialog and navigates. On failure it dismisses the
     * progressDialog field, which in the Facebook flow is the same object as the parameter, and
     * shows the exception message.
     */
    private void firebaseAuthWithFacebook(AccessToken token, String url, final ProgressDialog progressDialog) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth2.signInWithCredential(credential)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            // getCurrentFocus() returns null when no view holds focus, so the
                            // window token is read only when a focused view exists.
                            View focusedView = getCurrentFocus();
                            if (focusedView != null) {
                                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            Toast.makeText(LoginActivity.this, "Welcome back " + task.getResult().getUser().getDisplayName()+"!", Toast.LENGTH_SHORT).show();
                            File resumeDir = Environment.getExternalStoragePublicDirectory("/Resumes/");
                            // Below API 23 the storage permission is granted at install, so the
                            // delete always runs there. On newer versions it runs only after a
                            // runtime grant; otherwise the directory is left in place.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                deleteRecursively(resumeDir);
                            }
                            saveUserDetails(task);
                        } else {
                            if (LoginActivity.this.progressDialog != null) {
                                LoginActivity.this.progressDialog.dismiss();
                            }
                            Toast.makeText(LoginActivity.this, "" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void firebaseAuthWithGoogle(final GoogleSignInAccount account) {
        // Firebase accepts the Google ID token here with no access token. The ID token is present
        // because the client was built with requestIdToken.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth2.signInWithCredential(credential)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            final File resumeDir = Environment.getExternalStoragePublicDirectory("/Resumes/");
                            String checkfile = "" + resumeDir;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                deleteRecursively(resumeDir);
                            }
                            Toast.makeText(LoginActivity.this, "Welcome back " + task.getResult().getUser().getDisplayName()+"!", Toast.LENGTH_SHORT).show();
                            saveUserDetails(task);


                        } else {
                            // The dialog being dismissed was shown by the Google button click
                            // before the account chooser opened.
                            Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                    }
                });
    }

    private void saveUserDetails(com.google.android.gms.tasks.Task<AuthResult> task) {
        // Builds a profile from the Firebase user and writes it with setValue, which replaces the
        // whole UserDetails/<uid> node on every social sign-in. Navigation to HomeActivity happens
        // only when that write succeeds.
        if (task.isSuccessful()) {
            String userId = firebaseAuth2.getCurrentUser().getUid();
            databaseRef = FirebaseDatabase.getInstance().getReference();
            // Seconds since the epoch, passed twice as the same value into UserSignupDetails. For
            // example, 1,700,000,000,123 ms becomes 1,700,000,000.
            Long tsLong = System.currentTimeMillis() / 1000;
            // Prefixing with an empty string turns a null display name, email or photo URL into
            // the text "null" rather than a null field.
            String name = "" + task.getResult().getUser().getDisplayName();
            String email = "" + task.getResult().getUser().getEmail();
            String profilePic = "" + task.getResult().getUser().getPhotoUrl();
            UserSignupDetails userSignupDetails = new UserSignupDetails(name, email, tsLong, tsLong, profilePic);
            // When userId is null, no write is made and neither listener below runs.
            if (userId != null) {
                databaseRef.child("UserDetails").child(userId).setValue(userSignupDetails).
                        addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(@NonNull Void aVoid) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(intent);
                                // Finishing keeps Back on the home screen from returning to login.
                                finish();

                            }
                        })
                        .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // On a failed write the user stays on this screen, already signed
                                // in to Firebase, and can try again.
                                Toast.makeText(LoginActivity.this, "Could not save your details. " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void setupFacebookLogin() {
        // Must run after callbackManager is created in onCreate, because the login callback is
        // registered against it. The signature loop logs a Base64 SHA digest of each signing
        // certificate under a debug tag. Lookup failures are ignored, so Facebook login setup
        // continues.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        //generating Facebook key hash
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "in.cytara.resumebuilder",
                    PackageManager.GET_SIGNATURES);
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
                // Asks the Graph API for the user's own profile. The callback builds the picture
                // URL, copies the optional fields, shows the progress dialog and starts Firebase
                // sign-in.
                final AccessToken accessToken = loginResult.getAccessToken();
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject data, GraphResponse response) {
                        Log.d("fbresopne", "" + response);
                        //retrieving fb details
                        try {
                            // A missing id throws JSONException, which is caught. The later field
                            // reads are then skipped, but the dialog and sign-in below still run.
                            facebookId = data.getString("id");
                            Log.d("check", "" + facebookId);
                            URL profile_pic;
                            try {
                                profile_pic = new URL(
                                        "https://graph.facebook.com/" + facebookId
                                                + "/picture?width=200&height=200");
                                profilePicUrl = "" + profile_pic;

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            if (data.has("email")) {
                                email = data.getString("email");
                            }
                            if (data.has("first_name")) {
                                firstName = data.getString("first_name");
                            }
                            if (data.has("last_name")) {
                                lastName = data.getString("last_name");
                            }
                            if (data.has("mobile")) {
                                mobile = data.getString("mobile");
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                        // Created only at this point, so a cancelled or failed Facebook login
                        // leaves no dialog to dismiss.
                        progressDialog = new ProgressDialog(LoginActivity.this, R.style.CustomDialog);
                        progressDialog.setCancelable(false);
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        progressDialog.show();
                        firebaseAuthWithFacebook(accessToken, profilePicUrl, progressDialog);
                        // Logging out of the Facebook SDK here does not undo the Firebase attempt:
                        // the credential already holds the token string, read synchronously in
                        // firebaseAuthWithFacebook.
                        LoginManager.getInstance().logOut();
                    }
                });

                Bundle parameters = new Bundle();
                // Comma-separated list of profile fields the Graph request should return.
                parameters.putString("fields", "id, first_name, last_name, name, email, gender,location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });
    }

    private void startGoogleSignIn() {
        // Opens the Google account chooser; its result returns through onActivityResult with
        // googleSignInRequestCode.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, googleSignInRequestCode);
    }

    /**
     * Depth-first delete: children go before their directory because File.delete fails on a
     * directory that is not empty. A path that does not exist is not a directory, so delete simply
     * returns false without throwing.
     */
    public void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);

        fileOrDirectory.delete();

    }

    public boolean isTablet() {
        // Same size test as the launch screen; large and xlarge layouts count as tablets and fix
        // the orientation to landscape.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results come back through this callback too, so they must be forwarded to
        // callbackManager for the registered FacebookCallback to fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == googleSignInRequestCode) {
            com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // A cancelled or failed chooser makes getResult throw ApiException. The catch then
                // dismisses the dialog the Google button opened.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Tablets are locked to landscape and other devices to portrait.
        setRequestedOrientation(isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setStatusBarColor needs API 21 and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag cleared. The gradient
        // window background then shows through the transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            window.setBackgroundDrawableResource(R.drawable.primary_gradient);
        }
        emailEditText = (EditText) findViewById(R.id.edtxt_email);
        passwordEditText = (EditText) findViewById(R.id.edtxt_password);
        facebookButton = (ImageView) findViewById(R.id.facebook_login);
        googleButton = (ImageView) findViewById(R.id.googlelogin);
        signInButton = (Button) findViewById(R.id.btn_signup);
        forgotPasswordText = (TextView) findViewById(R.id.txt_forgotpassword);
        firebaseAuth2 = FirebaseAuth.getInstance();
        createAccountText=(TextView)findViewById(R.id.createnow_textv);
        firebaseAuth2 = FirebaseAuth.getInstance();
        databaseRef = FirebaseDatabase.getInstance().getReference();
        // Requesting the ID token with the web client id is what makes account.getIdToken usable
        // in firebaseAuthWithGoogle. Email is requested as well.
        googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build());

        //facebook login

        callbackManager = CallbackManager.Factory.create();
        // The SDK is initialized and app events activated before setupFacebookLogin registers its
        // callback with LoginManager.
        FacebookSdk.sdkInitialize(this);
        com.facebook.appevents.AppEventsLogger.activateApp(this);

        setupFacebookLogin();
        // Checks the network before starting Facebook login. No dialog is shown here; it appears
        // later in the Graph callback.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionChecker = new NetworkChecker(LoginActivity.this);
                isConnected = connectionChecker.isConnected();
                if (isConnected) {
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
                } else {
                    connectionChecker.showNoConnectionMessage();
                }

            }
        });

        firebaseAuth2 = FirebaseAuth.getInstance();

        passwordEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touch on the right-hand drawable toggles password visibility
                    if (event.getRawX() >= (passwordEditText.getRight() - passwordEditText.getCompoundDrawables()[2].getBounds().width())) {
                        if (!passwordVisible) {
                            passwordVisible = true;
                            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            passwordVisible = false;
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionChecker = new NetworkChecker(LoginActivity.this);
                isConnected = connectionChecker.isConnected();
                if (isConnected) {
                    // Shown before the chooser opens. It is dismissed by the ApiException catch,
                    // the Google sign-in failure branch or saveUserDetails.
                    progressDialog = new ProgressDialog(LoginActivity.this, R.style.CustomDialog);
                    progressDialog.setCancelable(false);
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    progressDialog.show();
                    startGoogleSignIn();
                } else {
                    connectionChecker.showNoConnectionMessage();
                }

            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // The reset dialog cannot be cancelled by Back or an outside touch; only the
                // cancel button or a finished reset request closes it.
                final View dialogView = inflater.inflate(R.layout.dialog_forgotpassword, null, true);
                alert.setView(dialogView);
                alert.setCancelable(false);
                final AlertDialog dialog = alert.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                Button doneButton = (Button) dialogView.findViewById(R.id.btn_change);
                final EditText resetEmailEditText = (EditText) dialogView.findViewById(R.id.edtxt_forgotpassword);
                Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})$";
                        String email = "" + resetEmailEditText.getText().toString().trim();
                        if (email.matches(emailPattern)) {
                            // The dialog is dismissed after either result, with a toast saying
                            // which. An address that fails the pattern keeps the dialog open and
                            // marks the field with an error.
                            firebaseAuth2.sendPasswordResetEmail(email)
                                    .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {

                                            if (task.isSuccessful()) {
                                                Toast.makeText(LoginActivity.this, "We have sent instructions to your mail to reset your password!", Toast.LENGTH_SHORT).show();
                                                if(dialog==null)
                                                    return;
                                            } else {
                                                Toast.makeText(LoginActivity.this, "Failed to send reset email!", Toast.LENGTH_SHORT).show();
                                                if(dialog==null)
                                                    return;
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            resetEmailEditText.setError("Please check your email");
                            resetEmailEditText.requestFocus();
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog!=null){
                            dialog.dismiss();}
                    }
                });
            }
        });
        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing this screen means Back from sign-up does not return to login.
                Intent intent=new Intent(LoginActivity.this,SignUpActivity.class);
                startActivity(intent);
                finish();

            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View focusView;

                // Fields are checked in order: email format first, then password length. Only the
                // first failing field gets an error and focus.
                String emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})$";
                String email = emailEditText.getText().toString().trim();
                if (!email.matches(emailPattern)) {
                    emailEditText.setError("Please check email");
                    focusView = emailEditText;

                } else if (passwordEditText.getText().toString().length() < 8) {
                    passwordEditText.setError("Check password");
                    focusView = passwordEditText;

                } else {
                    connectionChecker = new NetworkChecker(LoginActivity.this);
                    isConnected = connectionChecker.isConnected();
                    if (isConnected) {
                        // A local dialog, separate from the field used by the social flows; both
                        // completion branches dismiss it.
                        final ProgressDialog progress = new ProgressDialog(LoginActivity.this, R.style.CustomDialog);
                        progress.setCancelable(false);
                        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        progress.setCanceledOnTouchOutside(false);
                        progress.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        progress.show();
                        firebaseAuth2.signInWithEmailAndPassword(emailEditText.getText().toString().trim(), passwordEditText.getText().toString().trim())
                                .addOnCompleteListener(LoginActivity.this, new com.google.android.gms.tasks.OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            Toast.makeText(LoginActivity.this, "Welcome back " + task.getResult().getUser().getDisplayName()+"!", Toast.LENGTH_SHORT).show();
                                            // This path clears the Resumes directory and opens
                                            // HomeActivity without writing a UserDetails record.
                                            final File resumeDir = Environment.getExternalStoragePublicDirectory("/Resumes/");
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    == PackageManager.PERMISSION_GRANTED) {
                                                deleteRecursively(resumeDir);
                                            }
                                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                            startActivity(intent);
                                            progress.dismiss();

                                            finish();

                                        } else {
                                            Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_LONG).show();
                                            progress.dismiss();
                                        }
                                    }
                                });
                    } else {
                        connectionChecker.showNoConnectionMessage();
                    }
                    // Returning here skips requestFocus, which runs only after one of the two
                    // validation branches has assigned focusView.
                    return;
                }
                focusView.requestFocus();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the screen comes back to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
