/*
 * Injection that submits a login form in up to two stages, and only when the user was logged in
 * last time. matches approves an ordinal-2 run and sets started, approves ordinal-0 runs while
 * started holds, and clears started on ordinal 1. A non-null result injects stage one's submitter
 * and switches getScript to stage two. A later non-null result injects stage two's submitter,
 * after which matches always returns false.
 */
package app.webview.login;

import app.webview.links.WebLinkKt;
import app.injection.script.Injection;
import app.injection.script.LoginScriptInjection;
import app.injection.script.ScriptHost;
import app.login.state.LoginInfoRepository;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TwoStageInterceptor implements Injection {
    /**
     * Set by an ordinal-2 run and cleared by ordinal 1; it gates the approval of ordinal-0 runs.
     */
    public boolean started;
    /**
     * Set once stage one is injected; from then on, the stage two script and submitter are used.
     */
    public boolean stageTwoActive;
    /**
     * Once true, matches returns false on every later call, and no method of this class clears it.
     */
    public boolean stageTwoSubmitted;
    public final String stageOneScript;
    public final String stageTwoScript;
    public final LoginScriptInjection stageOneFormSubmitter;
    public final LoginScriptInjection stageTwoFormSubmitter;
    public final LoginInfoRepository loginInfoRepository;

    public TwoStageInterceptor(String stageOneScript, String stageTwoScript,
            LoginScriptInjection stageOneFormSubmitter, LoginScriptInjection stageTwoFormSubmitter,
            LoginInfoRepository loginInfoRepository) {
        this.stageOneScript = stageOneScript;
        this.stageTwoScript = stageTwoScript;
        this.stageOneFormSubmitter = stageOneFormSubmitter;
        this.stageTwoFormSubmitter = stageTwoFormSubmitter;
        this.loginInfoRepository = loginInfoRepository;
    }

    @Override
    public String getScript() {
        if (stageTwoActive) {
            // matches already refuses runs in this state; this check covers any other caller of
            // getScript.
            if (stageTwoScript == null) {
                throw new IllegalStateException("Trying to run an absent stage two script");
            }
            return stageTwoScript;
        }
        return stageOneScript;
    }

    @Override
    public boolean matches(String url, Injection.RunType type) {
        // This check comes first, so without a previous login not even started is updated.
        if (!loginInfoRepository.wasLoggedInLastTime()) {
            return false;
        }
        if (stageTwoSubmitted) {
            return false;
        }
        if (stageTwoActive && stageTwoScript == null) {
            return false;
        }
        // Cases follow the declaration order of RunType.
        switch (type.ordinal()) {
            case 0:
                return started;
            case 1:
                started = false;
                return false;
            // Only this case arms started, so ordinal-0 runs stay rejected until an ordinal-2 run
            // has happened.
            case 2:
                started = true;
                return true;
            // Thrown for any ordinal beyond 2, such as a RunType value added later.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public Function2<String, ScriptHost, Unit> getResultHandler() {
        return (result, runner) -> {
            String jsRunResult = WebLinkKt.removeJsResultQuotes(result);
            if (!"null".equals(jsRunResult)) {
                // Example: the first non-null result, with stageTwoActive false, injects stage one
                // and arms stage two. The next injects stage two and sets stageTwoSubmitted. With
                // no stage-two submitter, the else branch runs again and re-injects stage one.
                if (stageTwoActive && stageTwoFormSubmitter != null) {
                    runner.inject(stageTwoFormSubmitter);
                    stageTwoSubmitted = true;
                } else {
                    runner.inject(stageOneFormSubmitter);
                    stageTwoActive = true;
                }
            }
            return Unit.INSTANCE;
        };
    }
}
