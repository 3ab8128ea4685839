// Public part of window.FABuild for the pages' own scripts, backed by window.fa_api
// (JsInterfaceProviderImpl.ExportedInterface).
(function () {
    var FABuild = window.FABuild = window.FABuild || {};
    // Credentials for the app to keep once the login succeeds, for pages that log in without a form.
    FABuild.saveCredentials = function (login, password) {
        window.fa_api.saveCredentials(String(login || ''), String(password || ''));
    };
})();
