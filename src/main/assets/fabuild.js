// Page side of the app shell: window.FABuild.internal, called by the scripts the app injects.
// Typed credentials go to the app through window.fa_login (JsInterfaceProviderImpl.LoginInterface).
(function () {
    var FABuild = window.FABuild = window.FABuild || {};
    if (FABuild.internal) {
        return;
    }
    var USERNAME = 'input[type=email], input[type=text], input:not([type])';
    var PASSWORD = 'input[type=password]';
    // The login form selectors of the config; without them the first form with a password is used.
    var selectors = window.fa_login ? JSON.parse(window.fa_login.getLoginSelectors()) : {};

    function loginForm() {
        if (selectors.form) {
            return document.querySelector(selectors.form);
        }
        var password = document.querySelector('form ' + PASSWORD);
        return password ? password.form : null;
    }

    function setValue(input, value) {
        input.value = value;
        input.dispatchEvent(new Event('input', {bubbles: true}));
        input.dispatchEvent(new Event('change', {bubbles: true}));
    }

    FABuild.internal = {
        // The selector of the login form shown, or null when the page has none.
        findLoginForm: function (selector) {
            if (selector) {
                return document.querySelector(selector) ? selector : null;
            }
            var form = loginForm();
            if (!form) {
                return null;
            }
            return selectors.form || (form.id ? '#' + form.id : 'form');
        },

        addLoginSubmitListener: function () {
            var form = loginForm();
            if (!form || form.faSubmitListener) {
                return;
            }
            form.faSubmitListener = true;
            form.addEventListener('submit', function () {
                var login = form.querySelector(selectors.username || USERNAME);
                var password = form.querySelector(selectors.password || PASSWORD);
                window.fa_login.presaveCredentials(login ? login.value : '', password ? password.value : '');
            }, true);
        },

        fillUsernameInLoginForm: function (login) {
            var form = loginForm();
            var input = form && form.querySelector(selectors.username || USERNAME);
            if (input && !input.value) {
                setValue(input, login);
            }
        },

        // Empty selectors are skipped: the second login stage has no username field.
        submitLoginForm: function (formSelector, usernameSelector, login, passwordSelector, password, submitSelector) {
            var form = document.querySelector(formSelector);
            if (!form) {
                return;
            }
            var username = usernameSelector && form.querySelector(usernameSelector);
            if (username) {
                setValue(username, login);
            }
            var secret = passwordSelector && form.querySelector(passwordSelector);
            if (secret) {
                setValue(secret, password);
            }
            var submit = form.querySelector(submitSelector) || document.querySelector(submitSelector);
            if (submit) {
                submit.click();
            } else {
                form.submit();
            }
        },

        addStyle: function (css) {
            var style = document.createElement('style');
            style.textContent = css;
            (document.head || document.documentElement).appendChild(style);
        },

        // Removes the matching elements that contain subSelector and innerHtml, where given.
        removeElements: function (selector, subSelector, innerHtml) {
            var elements = document.querySelectorAll(selector);
            for (var i = 0; i < elements.length; i++) {
                var element = elements[i];
                if ((!subSelector || element.querySelector(subSelector))
                        && (!innerHtml || element.innerHTML.indexOf(innerHtml) >= 0)) {
                    element.parentNode.removeChild(element);
                }
            }
        }
    };
})();
