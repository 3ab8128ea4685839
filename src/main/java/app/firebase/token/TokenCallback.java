/*
 * Runs when a Firebase token task completes. On success it stores the token in the retriever and
 * then hands that stored token to the session manager to send. On failure it logs the task's
 * exception message as an error. It returns null in both cases.
 */
package app.firebase.token;

import app.analytics.FollowAnalytics.LogLevel;
import app.diagnostics.Logger;
import app.pending.SessionManager;
import app.util.text.TextHelper;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class TokenCallback implements Continuation<String, Object> {
    public final TokenRetriever retriever;
    public final SessionManager store;

    public TokenCallback(TokenRetriever retriever, SessionManager store) {
        this.retriever = retriever;
        this.store = store;
    }

    @Override
    public Object then(Task<String> task) {
        if (task.isSuccessful()) {
            this.retriever.token = task.getResult();
            this.store.sendFcmToken(this.retriever.token);
            return null;
        }
        Logger logger = this.retriever.logger;
        StringBuilder sb = TextHelper.newBuilderFrom("Failed to retrieve current Firebase token : ");
        sb.append(task.getException().getMessage());
        logger.log(sb.toString(), LogLevel.Error);
        return null;
    }
}
