/*
 * Drives an automatic login through one or two form stages. matches resets every flag on a Start
 * run and records on an End run whether credentials are stored. It approves only Continuous runs,
 * and only when the page has ended, nothing is blocked or completed, credentials exist, and either
 * rememberLogin is set or the user was not logged in last time. The first non-null result hands a
 * StageOneCompletion to biometricsManager. Once that task sets submitted, getScript switches to
 * stageTwoScript, and the next non-null result submits stage two.
 */
package app.webview.login;

import app.webview.links.WebLinkKt;
import com.mivario.mobile.framework.biometrics.ConfigRepository;
import app.injection.script.Injection;
import app.injection.script.LoginScriptInjection;
import app.injection.script.ScriptHost;
import app.login.state.LoginInfoRepository;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LoginStageInterceptor implements Injection {
    /**
     * Set only on an End run, so Continuous runs are rejected until the page has reported End.
     */
    public boolean finished;
    /**
     * True while the scheduled stage-one task has not yet run; it keeps matches rejecting
     * Continuous runs.
     */
    public boolean blocked;
    /**
     * Only a Start run clears this flag, so stage one is scheduled at most once per page load.
     */
    public boolean submitting;
    public boolean submitted;
    /**
     * Stops all approvals until the next Start run. It is set after stage two, or by
     * StageOneCompletion when no stage two script exists.
     */
    public boolean completed;
    /**
     * Snapshot of hasStoredCredentials taken at End; it is not re-read on each Continuous run.
     */
    public boolean loginSaved;
    public final String stageOneScript;
    public final String stageTwoScript;
    public final LoginScriptInjection stageOneFormSubmitter;
    public final LoginScriptInjection stageTwoFormSubmitter;
    public final LoginInfoRepository loginInfoRepository;
    public final ConfigRepository biometricsManager;
    public final boolean rememberLogin;

    public LoginStageInterceptor(String stageOneScript, String stageTwoScript,
            LoginScriptInjection stageOneFormSubmitter, LoginScriptInjection stageTwoFormSubmitter,
            LoginInfoRepository loginInfoRepository, ConfigRepository biometricsManager,
            boolean rememberLogin) {
        this.stageOneScript = stageOneScript;
        this.stageTwoScript = stageTwoScript;
        this.stageOneFormSubmitter = stageOneFormSubmitter;
        this.stageTwoFormSubmitter = stageTwoFormSubmitter;
        this.loginInfoRepository = loginInfoRepository;
        this.biometricsManager = biometricsManager;
        this.rememberLogin = rememberLogin;
    }

    @Override
    public String getScript() {
        // With no stage two script, stage one's script stays selected, but completed is already
        // set, so matches rejects further runs.
        if (submitted && stageTwoScript != null) {
            return stageTwoScript;
        }
        return stageOneScript;
    }

    @Override
    public boolean matches(String url, Injection.RunType type) {
        // Start and End runs only update state; the final check still returns false for them
        // because it requires Continuous.
        if (type == Injection.RunType.Start) {
            finished = false;
            blocked = false;
            submitting = false;
            submitted = false;
            completed = false;
            loginSaved = false;
        }
        if (type == Injection.RunType.End) {
            finished = true;
            loginSaved = loginInfoRepository.hasStoredCredentials();
        }

        return finished && !blocked && !completed
                && (rememberLogin || !loginInfoRepository.wasLoggedInLastTime())
                && loginSaved && type == Injection.RunType.Continuous;
    }

    @Override
    public Function2<String, ScriptHost, Unit> getResultHandler() {
        return (result, runner) -> {
            String realResult = WebLinkKt.removeJsResultQuotes(result);
            if (!"null".equals(realResult)) {
                // Flow: the first non-null result schedules stage one and sets blocked. After the
                // task runs, submitted is true, and the next non-null result injects
                // stageTwoFormSubmitter and sets completed.
                if (!submitting) {
                    blocked = true;
                    submitting = true;
                    // The stage-one submission happens when biometricsManager runs the task, not
                    // inside this handler.
                    biometricsManager.schedule(new StageOneCompletion(realResult, this, runner));
                } else if (submitted) {
                    // Reaching stage two requires a stage-two submitter; without one, an exception
                    // is thrown before anything is injected.
                    if (stageTwoFormSubmitter == null) {
                        throw new NullPointerException();
                    }
                    runner.inject(stageTwoFormSubmitter);
                    completed = true;
                }
            }
            return Unit.INSTANCE;
        };
    }
}
