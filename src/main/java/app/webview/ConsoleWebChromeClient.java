/*
 * Routes JavaScript console output from the in-app web view to the InAppWebView logger and sends
 * pages that ask for a new window to an external app. Each console message is prefixed with its
 * source and line, then logged at a level picked from its console level.
 */
package app.webview;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.analytics.FollowAnalytics.LogLevel;

public class ConsoleWebChromeClient
    extends WebChromeClient
{
    public ConsoleWebChromeClient(InAppWebView webView)
    {
        super();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        String message = new StringBuilder("(")
                .append(consoleMessage.sourceId())
                .append(":")
                .append(consoleMessage.lineNumber())
                .append(") ")
                .append(consoleMessage.message())
                .toString();

        ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
        switch (level)
        {
            case TIP:
                InAppWebView.LOGGER.log(message, LogLevel.Info);
                break;

            // Plain console.log output is logged at the Bug level, while DEBUG goes through the
            // logger's debug call instead.
            case LOG:
                InAppWebView.LOGGER.log(message, LogLevel.Bug);
                break;

            case WARNING:
                InAppWebView.LOGGER.log(message, LogLevel.Warning);
                break;

            case ERROR:
                InAppWebView.LOGGER.log(message, LogLevel.Error);
                break;

            case DEBUG:
                InAppWebView.LOGGER.debug(message);
                break;

            // Any level not listed above is dropped without logging.
            default:
                break;
        }
        // Returning true marks the message as handled, so WebView does not also write it to its
        // own log.
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        // The hit test extra supplies the URL of the touched link, which is handed to openUrl.
        final WebView.HitTestResult result = view.getHitTestResult();
        // The page is opened outside, so no window is created here and resultMsg is not sent.
        InAppWebView.openUrl(view.getContext(), result.getExtra());
        return false;
    }
}
