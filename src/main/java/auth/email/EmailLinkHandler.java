/*
 * Completes an email-link sign-in inside an auth view model and reports the outcome through
 * setResult or the attached task listeners. An empty email fails at once. Without a pending
 * identity, the link credential is linked to the current user or used to sign in. With a pending
 * identity, the link sign-in comes first and a continuation then carries over the credential built
 * from that identity.
 */
package auth.email;

import android.app.Application;
import android.text.TextUtils;

import app.auth.data.FlowParameters;
import app.auth.data.OperationResult;
import app.auth.model.IdentityResponse;
import app.auth.util.AuthHelper;
import app.auth.util.CredentialUtils;
import app.auth.util.SessionStore;
import app.auth.viewmodel.AuthViewModel;
import app.tasks.TaskCallback;
import app.tasks.TaskSuccessAdapter;
import app.tasks.UserTaskHandler;

import com.firebase.ui.auth.FirebaseUiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

public class EmailLinkHandler extends AuthViewModel {
    public EmailLinkHandler(Application application) {
        super(application);
    }
    public final void signInWithEmailLink(String email, IdentityResponse response) {
        AuthCredential credentialWithLink;
        if (TextUtils.isEmpty(email)) {
            // Both an empty and a null email stop here with error code 6, before any Firebase call
            // is made.
            setResult(OperationResult.failure(new FirebaseUiException(6)));
            return;
        }
        AuthHelper helper = AuthHelper.getInstance();
        SessionStore store = SessionStore.INSTANCE;
        String emailLink = ((FlowParameters) this.arguments).emailLink;
        if (response == null) {
            // No pending identity: link to the current user or sign in with the email link alone.
            credentialWithLink = EmailAuthProvider.getCredentialWithLink(email, emailLink);
            // A second credential from the same email and link goes to the failure listener, so
            // that listener has its own object.
            AuthCredential failureCredential = EmailAuthProvider.getCredentialWithLink(email, emailLink);
            FirebaseAuth firebaseAuth = auth;
            FlowParameters flowParameters = (FlowParameters) this.arguments;
            (AuthHelper.shouldLink(firebaseAuth, flowParameters) ? firebaseAuth.getCurrentUser().linkWithCredential(credentialWithLink) : firebaseAuth.signInWithCredential(credentialWithLink)).addOnSuccessListener(new TaskCallback(19, this, store)).addOnFailureListener(new CredentialListener(this, store, failureCredential));
        } else {
            AuthCredential pendingCredential = CredentialUtils.getCredential(response);
            // This credential uses the response's email, not the email argument, which on this
            // path only has to be non-empty.
            AuthCredential linkCredential = EmailAuthProvider.getCredentialWithLink(response.getEmail(), emailLink);
            FirebaseAuth firebaseAuth = auth;
            FlowParameters flowParameters = (FlowParameters) this.arguments;
            if (AuthHelper.shouldLink(firebaseAuth, flowParameters)) {
                // The link sign-in runs on a secondary auth instance, and the continuation
                // receives the pending credential. One listener receives completion whether it
                // succeeds or fails.
                helper.getSecondaryAuth((FlowParameters) this.arguments).signInWithCredential(linkCredential).continueWithTask(new TaskSuccessAdapter(pendingCredential, 12)).addOnCompleteListener(new CredentialListener(this, store, pendingCredential));
            } else {
                // UserTaskHandler continues with the pending credential and the response, and one
                // listener class handles both success and failure.
                auth.signInWithCredential(linkCredential).continueWithTask(new UserTaskHandler(this, store, pendingCredential, response, 8)).addOnSuccessListener(new SignInResultListener(this)).addOnFailureListener(new SignInResultListener(this));
            }
        }
    }
}
