package app.firebase.token;

import app.analytics.LogLevel;
import app.diagnostics.Logger;
import app.pending.SessionManager;
import app.util.text.TextHelper;
import h.f.a.b.j.Continuation;
import h.f.a.b.j.Task;
import h.f.b.l.o_2;

/**
 * Continuation that stores the token from the task result on the retriever and forwards it to the
 * session manager; on the other branch it only logs the exception message.
 */
public class TokenCallback implements Continuation<o_2, Object> {
    public final TokenRetriever retriever;
    public final SessionManager store;

    public TokenCallback(TokenRetriever retriever, SessionManager store) {
        this.retriever = retriever;
        this.store = store;
    }

    @Override
    public Object then(Task<o_2> task) {
        if (task.l()) {
            // Stored on the retriever first, so a later sendTokenToServer(null) reuses this value.
            this.retriever.token = task.getResult().b();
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
