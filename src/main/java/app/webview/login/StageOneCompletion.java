/*
 * Deferred task that injects the stage-one submitter of a LoginStageInterceptor and then advances
 * that interceptor's flags.
 */
package app.webview.login;

import app.biometrics.DeferredTask;
import app.injection.script.ScriptHost;

/**
 * Runs the stage one submission that was scheduled through the biometrics manager.
 */
public final class StageOneCompletion implements DeferredTask {
    public final String script;
    public final LoginStageInterceptor owner;
    public final ScriptHost runner;

    public StageOneCompletion(String script, LoginStageInterceptor owner, ScriptHost runner) {
        this.script = script;
        this.owner = owner;
        this.runner = runner;
    }

    @Override
    public void run() {
        // The flags change only after injection: clearing blocked re-enables matches, and
        // submitted switches getScript to stage two.
        runner.inject(owner.stageOneFormSubmitter);
        owner.submitted = true;
        owner.blocked = false;
        // Without a stage two script, the login ends here and matches rejects further runs until
        // the next Start.
        if (owner.stageTwoScript == null) {
            owner.completed = true;
        }
    }
}
