/*
 * Turns a parsed Config into the app's screens and fills the per-stage injection store that the
 * web pages use. attach registers injections under stage -1 for the login flow and under stages 0,
 * 1, 2… for each config section; buildSections and buildLoginSection then create the matching
 * views. Each view gets a navigation bar (buildSpaceElement, then buildNavBar, then
 * buildNavbarButtons) and a WebPageConfig from buildWebPageConfig. setUserAgentSuffix must run
 * before any build method because buildWebPageConfig reads that field. The CartRepository and the
 * icon presenter factory are looked up in the global Koin context at each use and are not kept in
 * fields.
 */
package app.cart.screen;

import android.graphics.Color;

import app.ui.menu.presenter.MenuPresenter;
import app.cart.button.CartButton2;
import app.cart.button.CartButton;
import app.cart.button.CartButtonContract;
import app.cart.button.CounterLabel;
import app.cart.button.MultiStateButton;
import app.cart.button.NavbarButton;
import app.cart.button.click.ClickBehavior;
import app.cart.button.click.LinkClick;
import app.cart.button.click.NoopClickBehavior;
import app.cart.button.click.NoopSideMenuBehavior;
import app.cart.button.click.RunScriptClick;
import app.cart.button.click.SelectorClick;
import app.cart.button.click.SetupSideMenuClick;
import app.cart.button.click.SideMenuClick;
import app.cart.button.click.UrlTemplateClick;
import app.section.counter.CounterSource;
import app.section.counter.NullCounterSource;
import app.section.counter.TitledCounterSource;
import app.section.spacer.element.NavBar;
import app.section.spacer.element.SpaceElement;
import app.section.spacer.element.SpaceElementContract;
import app.navbar.view.NavbarImageView;
import app.navbar.view.NavbarTitleView;
import app.navbar.view.ViewFactory;
import app.config.model.LoginConfig;
import app.config.model.ConfigLoginNonPersistent;
import app.config.model.ConfigSection;
import app.config.model.HamburgerMenuButton;
import app.config.model.ConfigLoginForcePreLogin;
import app.config.model.ConfigCheckByUrl;
import app.config.model.BarButtonMenuJsScript;
import app.config.model.ConfigStyle;
import app.config.model.BarButtonMenuJsSelector;
import app.config.model.ConfigLoginPersistent;
import app.config.model.BarButtonMultiState;
import app.config.model.ConfigFeatureBarcodeScanner;
import app.config.model.ConfigNavigationBarItem;
import app.config.model.MenuItem;
import app.config.model.BarButtonNativeCallback;
import app.config.model.BarButtonCartAction;
import app.config.model.BarButton;
import app.config.model.ConfigFeatureCart;
import app.config.model.BarButtonShortcut;
import app.config.model.BarButtonCartActionScript;
import app.config.model.BarButtonToggleJsScript;
import app.config.model.ConfigNavigationBarImage;
import app.config.model.BarButtonCartActionUrl;
import app.config.model.BarButtonToggleJsSelector;
import app.config.model.ConfigNavigationBarNone;
import app.config.model.BarButtonCartVisual;
import app.config.model.ConfigNavigationBarSection;
import app.config.model.BarButtonIcon;
import app.config.model.TitlePosition;
import app.config.model.BarButtonCartVisualColored;
import app.config.model.Config;
import app.config.model.BarButtonCartVisualNonColored;
import app.config.model.BarButtonCart;
import app.config.model.BarButtonBarcodeScanner;
import app.config.model.ConfigExternalLinkPoliticsSet;
import app.tabbar.CounterType;
import app.icons.PresenterFactoryContract;
import app.image.source.ImageSource;
import app.injection.script.CartFillInjection;
import app.injection.script.InjectionFactory;
import app.injection.script.InjectionList;
import app.injection.script.InjectionStore;
import app.state.CartRepository;
import app.section.view.Section;
import app.login.flow.HiddenLoginSection;
import app.login.flow.HiddenMultiStepLoginConfig;
import app.login.flow.MultiStepLoginConfig;
import app.login.flow.MultiStepLoginSection;
import app.login.flow.SpaceLoginView;
import app.login.icon.IconLoginSection;
import app.login.icon.IconLoginView;
import app.web.section.BarcodeFeature;
import app.web.section.WebPageConfig;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.NotImplementedError;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Regex;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.core.context.KoinContextHandler;

/**
 * This class will be responsible of building all the screens of the app from
 * the provided config.
 */
public final class ScreenBuilder implements MenuPresenter, KoinComponent {
    /**
     * Null until setUserAgentSuffix runs; copied unchanged into every WebPageConfig this builder
     * creates.
     */
    public String userAgentSuffix;
    /**
     * Activity passed to every view, section and button built here.
     */
    public final AppCompatActivity context;
    /**
     * Store of injection lists keyed by stage: -1 for the login flow, 0 and up for config sections
     * in list order; attach and addSectionInjections only append to these lists.
     */
    public final InjectionStore injectionsLibrary;
    /**
     * Source of every script, CSS and state injection added to the store, and of the session
     * injection handed to login sections.
     */
    public final InjectionFactory injectionFactory;

    /**
     * Stores the three collaborators; userAgentSuffix stays unset until setUserAgentSuffix is
     * called.
     */
    public ScreenBuilder(
        AppCompatActivity context,
            InjectionStore injectionsLibrary,
            InjectionFactory injectionFactory
    ) {
        // Each check throws at once for a null argument, naming the parameter, so a null
        // collaborator fails here and not at first use.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(injectionsLibrary, "injectionsLibrary");
        Intrinsics.checkParameterIsNotNull(injectionFactory, "injectionFactory");
        this.context = context;
        this.injectionsLibrary = injectionsLibrary;
        this.injectionFactory = injectionFactory;
    }

    /**
     * This method reads the {@link Config} and restores all the required {@link InjectionList}
     * to properly process the app requirements.
     */
    @Override
    public void attach(Config config) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        LoginConfig login = config.login;
        // Forced pre-login gives stage -1 the full per-section set built from preLoginData,
        // including section scripts, CSS, hidden elements, cart and form injections.
        if (login instanceof ConfigLoginForcePreLogin) {
            addSectionInjections(
                config,
                    -1,
                    ((ConfigLoginForcePreLogin)login).preLoginData
            );
        } else if (login instanceof ConfigLoginPersistent) {
            // Persistent login gives stage -1 a shorter list: login script, exported API, the
            // app-wide injections and the login-state injection, but no section-level, cart or
            // form injections.
            InjectionList loginInjections = injectionsLibrary.forStage(-1);
            loginInjections.add(injectionFactory.loginScript());
            loginInjections.add(injectionFactory.exportedApiScript());
            loginInjections.addAll(injectionFactory.buildInjections(config));
            loginInjections.add(injectionFactory.buildLoginStateInjection(config));
        } else if (login instanceof ConfigLoginNonPersistent || login == null) {
            // Do nothing
        }


        // Sections are stored under stages 0, 1, 2 in config order. These numbers must line up
        // with the index each IconLoginSection receives in buildSections.
        int index = 0;
        for (Object item : config.sections) {
            // The index only goes negative after passing Integer.MAX_VALUE; throwIndexOverflow
            // throws, and the following throw null only ends the branch for Java's flow analysis.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // The post-increment passes the current value, so the first section lands in stage 0
            // and the next in stage 1.
            addSectionInjections(
                config,
                index++,
                (ConfigSection)item
            );
        }
    }

    @Override
    public void setUserAgentSuffix(String text) {
        // A null text is rejected here, so the field is either unset or non-null.
        Intrinsics.checkParameterIsNotNull(text, "text");
        // The text given here becomes the user-agent suffix that every later WebPageConfig uses.
        // It must be set before buildSections or buildLoginSection is called, or the first
        // buildWebPageConfig throws an uninitialized-property error.
        this.userAgentSuffix = text;
    }

    @Override
    public List<IconLoginView> buildSections(Config config) {
        // Only sections whose type has ordinal 0 become views; ordinal 2 throws
        // IllegalArgumentException, ordinal 1 throws NotImplementedError, and any other ordinal
        // adds nothing.
        Intrinsics.checkParameterIsNotNull(config, "config");
        ArrayList<IconLoginView> sections = new ArrayList<>();

        int index = 0;
        for (Object element : config.sections) {
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            ConfigSection item = (ConfigSection)element;
            // The next index is taken before the switch and assigned at the end, so skipped
            // sections still consume a number and each view's index matches the stage attach used.
            int sectionIndex = index + 1;
            // Section types other than these three are skipped
            switch (item.type.ordinal()) {
                // The login page is built by buildLoginSection, not here. A section of this type in
                // config.sections stops the whole menu build.
                case 2: {
                    throw new IllegalArgumentException("It's not expected at the moment to generate a Login page here");
                }
                case 1: {
                    throw new NotImplementedError();
                }
                case 0: {
                    // A section's own navigation bar overrides the app-wide one. The same fallback
                    // is used for the pre-login section in buildLoginSection.
                    ConfigNavigationBarItem navBarItem = item.navigationBar != null ?
                        item.navigationBar :
                            config.navigationBar;
                    // The nav bar is built before the page config; a section with a title-style
                    // bar and no title throws NullPointerException inside buildSpaceElement.
                    SpaceElementContract spaceElement = buildSpaceElement(navBarItem,config,item);

                    // Throws if setUserAgentSuffix has not run yet.
                    WebPageConfig webConfig = buildWebPageConfig(
                        item,
                            config.externalLinksPolitics,
                            config.style
                    );

                    CounterSource counterSource;
                    // With two or more sections each section needs a title and an icon for its
                    // counter source; a missing one throws NullPointerException. A single section
                    // gets NullCounterSource and may have neither.
                    if (config.sections.size() > 1)  {
                        String title = item.title;
                        if (title == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        BarButtonIcon barButtonIcon = item.icon;
                        if (barButtonIcon == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        ImageSource icon = imageSource(barButtonIcon);
                        ImageSource secondaryIcon = optionalImageSource(item.secondaryIcon);
                        Object cartFeature = null;

                        // Only the first ConfigFeatureCart among the section's items is used;
                        // later ones are ignored.
                        for (Object feature : item.items) {
                            if (feature instanceof ConfigFeatureCart) {
                                cartFeature = feature;
                                break;
                            }
                        }

                        ConfigFeatureCart feature = (ConfigFeatureCart)cartFeature;
                        // No cart feature gives NO; a cart feature with shouldShowZero true gives
                        // SHOW_ZERO; one with shouldShowZero false gives NON_ZERO_ONLY.
                        CounterType counterType = feature != null ? feature.shouldShowZero ?
                            CounterType.SHOW_ZERO :
                                CounterType.NON_ZERO_ONLY : CounterType.NO;
                        counterSource = new TitledCounterSource(
                                title,
                                icon,
                                secondaryIcon,
                                counterType
                        );
                    } else {
                        counterSource = NullCounterSource.INSTANCE;
                    }

                    // The 0-based index passed here is the same number attach used as the stage
                    // key for this section's injections.
                    IconLoginSection section = new IconLoginSection(
                            context,
                            index,
                            spaceElement,
                            webConfig,
                            counterSource,
                            item.url
                    );

                    sections.add(section);
                    break;
                }
                default:
                    break;
            }

            index = sectionIndex;
        }

        return sections;
    }

    @Override
    public Koin getKoin() {
        // Returns the global Koin instance; the lookups in this class also go through
        // KoinContextHandler directly.
        return KoinContextHandler.INSTANCE.get();
    }

    @Override
    public Section buildLoginSection(Config config) {
        // Follows the same three login kinds as attach, so stage -1 injections exist for the
        // forced and persistent kinds; any other LoginConfig subtype throws
        // NoWhenBranchMatchedException.
        Intrinsics.checkParameterIsNotNull(config, "config");
        LoginConfig login = config.login;
        if (login instanceof ConfigLoginForcePreLogin) {
            ConfigSection section = ((ConfigLoginForcePreLogin)login).preLoginData;
            // The pre-login section's own nav bar overrides the app-wide one, as in buildSections.
            ConfigNavigationBarItem navBarItem = section.navigationBar != null ?
                section.navigationBar :
                    config.navigationBar;

            SpaceElementContract spaceElement = buildSpaceElement(navBarItem,config,section);

            // The multi-step flow gets the URLs to hide and the URL that marks a finished login.
            MultiStepLoginConfig flowConfig = new MultiStepLoginConfig(
                ((ConfigLoginForcePreLogin)login).urlsToHide,
                    ((ConfigLoginForcePreLogin)login).targetLoggedInUrl
            );

            WebPageConfig webConfig = buildWebPageConfig(
                section,
                    config.externalLinksPolitics,
                    config.style
            );

            // The session injection is built afresh from the config for each call.
            return new MultiStepLoginSection(
                context,
                spaceElement,
                flowConfig,
                webConfig,
                injectionFactory.buildSessionInjection(config)
            );
        } else if (login instanceof ConfigLoginPersistent) {
            // No nav bar or page config is built here, so this branch never reads userAgentSuffix.
            return new HiddenLoginSection(
                context,
                new HiddenMultiStepLoginConfig(
                    ((ConfigLoginPersistent)login).targetLoggedInUrl
                ),
                injectionFactory.buildSessionInjection(config)
            );
        } else if (login instanceof ConfigLoginNonPersistent || login == null) {
            // Non-persistent or absent login yields an empty placeholder view with no injections.
            return new SpaceLoginView(context);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Appends to the list for the given stage, in this order: login script, exported API, section
     * scripts, section CSS, hidden elements, app-wide injections, cart, login state, then the
     * optional form and cart-fill injections.
     */
    public final void addSectionInjections(Config config, int index, ConfigSection section) {
        // Nothing is removed, so the stage list keeps anything already added to it.
        InjectionList injections = injectionsLibrary.forStage(index);
        injections.add(injectionFactory.loginScript());
        injections.add(injectionFactory.exportedApiScript());
        // Scripts, hidden elements and the app-wide set each add a list; CSS, cart and login state
        // each add one entry.
        injections.addAll(injectionFactory.buildScripts(
            section.injections.scripts
        ));
        injections.add(injectionFactory.injectCss(
            section.injections.css
        ));
        injections.addAll(injectionFactory.hideElements(
            section.injections.hideElements
        ));
        injections.addAll(injectionFactory.buildInjections(config));

        injections.add(injectionFactory.buildCartInjection(config));
        injections.add(injectionFactory.buildLoginStateInjection(config));

        // The form injection goes to the pre-login stage when there is one, otherwise to the sections
        if (index == -1 && config.login instanceof ConfigLoginForcePreLogin || index != -1 && !(config.login instanceof ConfigLoginForcePreLogin)) {
            injections.add(injectionFactory.buildFormInjection(config));
        }

        String cartFill = section.injections.cartFillSelector;
        // A cart-fill selector binds a CartFillInjection to the CartRepository held in the Koin
        // context.
        if (cartFill != null) {
            injections.add(new CartFillInjection(cartFill, (CartRepository)KoinContextHandler.INSTANCE.get().get(Reflection.getOrCreateKotlinClass(CartRepository.class), null, null)));
        }
    }

    /**
     * Merges one section's settings with the app defaults into a WebPageConfig; the section's link
     * politics win over defaultPolitic, and style is passed through unchanged.
     */
    public final WebPageConfig buildWebPageConfig(
        ConfigSection section, 
            ConfigExternalLinkPoliticsSet defaultPolitic,
            ConfigStyle style
    ) {
        // Only the first barcode-scanner feature in the section's items counts; without one
        // barcodeFeature stays null.
        Object item = null;
        for (Object sectionItem : section.items) {
            if (sectionItem instanceof ConfigFeatureBarcodeScanner) {
                item = sectionItem;
                break;
            }
        }

        ConfigFeatureBarcodeScanner barcodes = (ConfigFeatureBarcodeScanner)item;
        BarcodeFeature barcodeFeature;
        if (barcodes != null) {
            String urlPattern = barcodes.urlPattern;
            BarcodeFeature.BarcodePosition position;
            // Position ordinals 0 to 3 map to bottom-right, bottom-left, top-right and top-left;
            // any other ordinal throws NoWhenBranchMatchedException.
            switch (barcodes.position.ordinal()) {
                case 0:
                    position = BarcodeFeature.BarcodePosition.BOTTOM_RIGHT;
                    break;
                case 1:
                    position = BarcodeFeature.BarcodePosition.BOTTOM_LEFT;
                    break;
                case 2:
                    position = BarcodeFeature.BarcodePosition.TOP_RIGHT;
                    break;
                case 3:
                    position = BarcodeFeature.BarcodePosition.TOP_LEFT;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            barcodeFeature = new BarcodeFeature(urlPattern, position);
        } else {
            barcodeFeature = null;
        }

        ConfigExternalLinkPoliticsSet politics = section.externalLinksPolitics;
        // A section without its own politics falls back to the app-wide set passed in.
        if (politics == null) {
            politics = defaultPolitic;
        }

        ConfigExternalLinkPoliticsSet externalLinkPolitic = politics;
        boolean shouldPreventZooming = section.shouldPreventZooming;
        boolean allowPullToRefresh = section.allowPullToRefresh;
        String userAgentSuffix = this.userAgentSuffix;
        // userAgentSuffix stays null until setUserAgentSuffix(text) has run. Building any page config before
        // that fails here and not later in a web view.
        if (userAgentSuffix == null) {
            // Thrown when setUserAgentSuffix has not run, so every build path that creates a page
            // config needs that call first.
            Intrinsics.throwUninitializedPropertyAccessException("userAgentSuffix");
            throw null;
        }

        boolean shouldShowTransitionLoader = section.shouldShowTransitionLoader;
        int maxPercentageTransitionLoaderShown = section.maxPercentageTransitionLoaderShown;
        // The config stores a permission and the page config a prohibition, so the flag is
        // inverted: allowScrollingWhileLoading false gives true here.
        boolean shouldPreventScrollingWhileLoading = !section.allowScrollingWhileLoading;
        Iterable handlesUrls = section.handlesUrls;
        // collectionSizeOrDefault uses the size of a collection, or 10 for another iterable; it
        // only sets the starting capacity.
        ArrayList<Regex> handledUrlChecks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(handlesUrls, 10));

        for (Object url : handlesUrls) {
            ConfigCheckByUrl check = (ConfigCheckByUrl)url;
            // Each URL check becomes one Regex, kept in config order.
            handledUrlChecks.add(check.toRegex());
        }

        return new WebPageConfig(
            shouldPreventZooming,
                allowPullToRefresh,
                userAgentSuffix,
                shouldShowTransitionLoader,
                maxPercentageTransitionLoaderShown,
                shouldPreventScrollingWhileLoading,
                handledUrlChecks,
                barcodeFeature,
                externalLinkPolitic,
                style
        );
    }

    /**
     * Maps each BarButton to a button view by its subtype and returns them in input order;
     * subtypes not handled below add nothing, so the result can be shorter than the input.
     */
    public final List<CartButtonContract> buildNavbarButtons(List<? extends BarButton> buttons, ConfigStyle style, SideMenuClick.ClickSide side) {
        ArrayList<CartButtonContract> navbarButtons = new ArrayList<>();

        for (BarButton button : buttons) {
            CartButtonContract buttonView;
            // NoopSideMenuBehavior leaves the button without a side menu
            if (button instanceof BarButtonShortcut) {
                BarButtonShortcut shortcut = (BarButtonShortcut)button;
                ImageSource icon = imageSource(shortcut.icon);
                ImageSource activeIcon = optionalImageSource(shortcut.activeIcon);
                // A shortcut opens its configured URL; both selector kinds use SelectorClick and
                // both script kinds use RunScriptClick, so toggle and menu variants build the same
                // button.
                ClickBehavior clickBehavior = new LinkClick(shortcut.url);
                String id = button.getId();
                buttonView = new NavbarButton(context, icon, activeIcon, clickBehavior, style, id, NoopSideMenuBehavior.INSTANCE);
            } else if (button instanceof BarButtonToggleJsSelector) {
                BarButtonToggleJsSelector selector = (BarButtonToggleJsSelector)button;
                ImageSource icon = imageSource(selector.icon);
                ImageSource activeIcon = optionalImageSource(selector.activeIcon);
                ClickBehavior clickBehavior = new SelectorClick(selector.jsSelector);
                String id = button.getId();
                buttonView = new NavbarButton(context, icon, activeIcon, clickBehavior, style, id, NoopSideMenuBehavior.INSTANCE);
            } else if (button instanceof BarButtonToggleJsScript) {
                BarButtonToggleJsScript script = (BarButtonToggleJsScript)button;
                ImageSource icon = imageSource(script.icon);
                ImageSource activeIcon = optionalImageSource(script.activeIcon);
                ClickBehavior clickBehavior = new RunScriptClick(script.jsScript);
                String id = button.getId();
                buttonView = new NavbarButton(context, icon, activeIcon, clickBehavior, style, id, NoopSideMenuBehavior.INSTANCE);
            } else if (button instanceof BarButtonMenuJsScript) {
                BarButtonMenuJsScript script = (BarButtonMenuJsScript)button;
                ImageSource icon = imageSource(script.icon);
                ImageSource activeIcon = optionalImageSource(script.activeIcon);
                ClickBehavior clickBehavior = new RunScriptClick(script.jsScript);
                String id = button.getId();
                buttonView = new NavbarButton(context, icon, activeIcon, clickBehavior, style, id, NoopSideMenuBehavior.INSTANCE);
            } else if (button instanceof BarButtonMenuJsSelector) {
                BarButtonMenuJsSelector selector = (BarButtonMenuJsSelector)button;
                ImageSource icon = imageSource(selector.icon);
                ImageSource activeIcon = optionalImageSource(selector.activeIcon);
                ClickBehavior clickBehavior = new SelectorClick(selector.jsSelector);
                String id = button.getId();
                buttonView = new NavbarButton(context, icon, activeIcon, clickBehavior, style, id, NoopSideMenuBehavior.INSTANCE);
            } else if (button instanceof HamburgerMenuButton) {
                HamburgerMenuButton hamburgerMenuButton = (HamburgerMenuButton)button;
                ImageSource icon = imageSource(hamburgerMenuButton.icon);
                ImageSource activeIcon = optionalImageSource(hamburgerMenuButton.activeIcon);
                // The side comes from the caller: buildNavBar passes LEFT for left buttons and
                // RIGHT for right buttons.
                SideMenuClick clickBehavior = new SideMenuClick(side);
                String id = button.getId();
                Iterable items = hamburgerMenuButton.items;
                // Each config menu item becomes a side-menu item with the same title and link; a
                // missing image stays null.
                ArrayList<app.sidemenu.view.MenuItem> menuItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));

                for (Object element : items) {
                    MenuItem it = (MenuItem)element;
                    String title = it.title;
                    String link = it.link;
                    ImageSource image = optionalImageSource(it.image);
                    menuItems.add(new app.sidemenu.view.MenuItem(title, link, image));
                }

                // A hamburger button needs both a SideMenuClick to open the menu and a
                // SetupSideMenuClick carrying the items for the same side.
                SetupSideMenuClick setupSideMenu = new SetupSideMenuClick(side, menuItems);
                buttonView = new NavbarButton(context, icon, activeIcon, clickBehavior, style, id, setupSideMenu);
            } else if (button instanceof BarButtonCart) {
                BarButtonCart cartButton = (BarButtonCart)button;
                CartButton viewCart;
                // Visual ordinals: 0 right-aligned counter, 1 centered counter, 2 badge with a
                // color, 3 no counter and no text offset; any other ordinal throws.
                switch (cartButton.visual.getType().ordinal()) {
                    case 0: {
                        ImageSource icon = imageSource(cartButton.icon);
                        ImageSource activeIcon = optionalImageSource(cartButton.activeIcon);
                        float textTopOffset = style.navBarCartButtonTextTopOffset;
                        viewCart = new CartButton.CartRightButton(context, icon, activeIcon, textTopOffset);
                        break;
                    }
                    case 1: {
                        ImageSource icon = imageSource(cartButton.icon);
                        ImageSource activeIcon = optionalImageSource(cartButton.activeIcon);
                        float textTopOffset = style.navBarCartButtonTextTopOffset;
                        viewCart = new CartButton.CartCenterButton(context, icon, activeIcon, textTopOffset);
                        break;
                    }
                    case 2: {
                        ImageSource icon = imageSource(cartButton.icon);
                        ImageSource activeIcon = optionalImageSource(cartButton.activeIcon);
                        float textTopOffset = style.navBarCartButtonTextTopOffset;
                        BarButtonCartVisual visual = cartButton.visual;
                        if (visual instanceof BarButtonCartVisualNonColored) {
                            // A badge type whose visual carries no color means the config was
                            // parsed inconsistently, so building stops here.
                            throw new IllegalArgumentException("Attempt to load a counter color from a non-colored cart button - probably a parsing issue");
                        }

                        if (!(visual instanceof BarButtonCartVisualColored)) {
                            throw new NoWhenBranchMatchedException();
                        }

                        // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
                        // IllegalArgumentException for text it cannot read.
                        int color = Color.parseColor(((BarButtonCartVisualColored)visual).color);
                        viewCart = new CartButton.CartBadgeButton(context, icon, activeIcon, textTopOffset, color);
                        break;
                    }
                    case 3: {
                        ImageSource icon = imageSource(cartButton.icon);
                        ImageSource activeIcon = optionalImageSource(cartButton.activeIcon);
                        viewCart = new CartButton.CartNoneButton(context, icon, activeIcon);
                        break;
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                BarButtonCartAction action = cartButton.action;
                ClickBehavior clickBehavior;
                // A URL action opens a link and a script action runs JavaScript; any other action
                // subtype throws NoWhenBranchMatchedException.
                if (action instanceof BarButtonCartActionUrl) {
                    String url = ((BarButtonCartActionUrl)action).url;
                    clickBehavior = new LinkClick(url);
                } else {
                    if (!(action instanceof BarButtonCartActionScript)) {
                        throw new NoWhenBranchMatchedException();
                    }

                    String script = ((BarButtonCartActionScript)action).script;
                    clickBehavior = new RunScriptClick(script);
                }

                // shouldShowZero true shows the count even at zero; false hides the label while
                // the cart is empty.
                CounterLabel label = cartButton.shouldShowZero ? (CounterLabel) (CounterLabel.TextOnlyLabel.INSTANCE) :
                        (CounterLabel)CounterLabel.HideWhenZeroLabel.INSTANCE;
                // Every cart button gets the CartRepository from the Koin context, so all of them
                // read one cart state.
                CartRepository cartRepository = (CartRepository)KoinContextHandler.INSTANCE.get().get(Reflection.getOrCreateKotlinClass(CartRepository.class), null, null);
                String id = button.getId();
                buttonView = new CartButton2(context, viewCart, clickBehavior, label, cartRepository, style, id);
            } else if (button instanceof BarButtonBarcodeScanner) {
                BarButtonBarcodeScanner scanner = (BarButtonBarcodeScanner)button;
                ImageSource icon = imageSource(scanner.icon);
                ImageSource activeIcon = optionalImageSource(scanner.activeIcon);
                // The scanner button's click is built from the button's URL pattern.
                ClickBehavior clickBehavior = new UrlTemplateClick(scanner.urlPattern);
                String id = button.getId();
                buttonView = new NavbarButton(context, icon, activeIcon, clickBehavior, style, id, NoopSideMenuBehavior.INSTANCE);
            } else {
                if (button instanceof BarButtonMultiState) {
                    BarButtonMultiState multistate = (BarButtonMultiState)button;
                    String script = multistate.script;
                    // Each state is built by this same method with the same style and side, so
                    // nested multi-state buttons also work and states of an unhandled subtype are
                    // dropped from the list.
                    List<CartButtonContract> states = this.buildNavbarButtons(multistate.states, style, side);
                    String id = button.getId();
                    buttonView = new MultiStateButton(context, script, states, id);
                } else {
                    if (!(button instanceof BarButtonNativeCallback)) {
                        // Unhandled subtypes are skipped without an error.
                        continue;
                    }

                    BarButtonNativeCallback callback = (BarButtonNativeCallback)button;
                    ImageSource icon = imageSource(callback.icon);
                    ImageSource activeIcon = optionalImageSource(callback.activeIcon);
                    // The click does nothing; the button's id is read from the callback's own
                    // field and not from getId.
                    ClickBehavior clickBehavior = NoopClickBehavior.INSTANCE;
                    String id = callback.id;
                    buttonView = new NavbarButton(context, icon, activeIcon, clickBehavior, style, id, NoopSideMenuBehavior.INSTANCE);
                }
            }

            navbarButtons.add(buttonView);
        }

        return navbarButtons;
    }

    /**
     * A null icon gives null; anything else goes through imageSource.
     */
    public final ImageSource optionalImageSource(BarButtonIcon icon) {
        return icon != null ? imageSource(icon) : null;
    }

    public final ImageSource imageSource(BarButtonIcon shortcut) {
        // Each call fetches the icon presenter from the locator.
        PresenterFactoryContract imageSourceFactory = (PresenterFactoryContract)KoinContextHandler.INSTANCE.get().get(Reflection.getOrCreateKotlinClass(PresenterFactoryContract.class), null, null);
        // The presenter factory alone decides how the icon config becomes an ImageSource.
        return imageSourceFactory.create(shortcut);
    }

    /**
     * Chooses the bar above a section: a title bar, an image bar, or a plain SpaceElement for no
     * bar, in which case the section's nav bar buttons are never built.
     */
    public final SpaceElementContract buildSpaceElement(
        ConfigNavigationBarItem navBarItem,
            Config config,
            ConfigSection item
    ) {
        // Centered is the default and only a title position of ordinal 0 replaces it with leading.
        NavBar.TitleAlignment titleAlignment = NavBar.TitleAlignment.Centered.INSTANCE;
        NavBar.TitleAlignment.Leading leading = NavBar.TitleAlignment.Leading.INSTANCE;
        SpaceElementContract spaceElement;
        if (navBarItem instanceof ConfigNavigationBarSection) {
            TitlePosition titlePosition = ((ConfigNavigationBarSection)navBarItem).titlePosition;
            String title = item.title;
            // A title bar needs a section title; a missing one throws NullPointerException even in
            // a single-section app.
            if (title == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            NavbarTitleView titleView = new NavbarTitleView(
                context,
                title,
                config.style
            );
            // The first title position aligns the title to the leading edge, the second keeps it centered
            switch (titlePosition.ordinal()) {
                case 0:
                    titleAlignment = leading;
                    break;
                case 1:
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            spaceElement = buildNavBar(config, item, titleView, titleAlignment);
        } else if (navBarItem instanceof ConfigNavigationBarImage) {
            ConfigNavigationBarImage imageItem = (ConfigNavigationBarImage)navBarItem;
            TitlePosition titlePosition = imageItem.titlePosition;
            ConfigStyle style = config.style;
            // The bar image goes through the same presenter factory as button icons.
            ImageSource image = imageSource(imageItem.image);
            NavbarImageView imageView = new NavbarImageView(context, image, style);
            // Same position mapping as the title bar: ordinal 0 leading, 1 centered, anything else
            // throws.
            switch (titlePosition.ordinal()) {
                case 0:
                    titleAlignment = leading;
                    break;
                case 1:
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            spaceElement = buildNavBar(config, item, imageView, titleAlignment);
        } else {
            if (!(navBarItem instanceof ConfigNavigationBarNone)) {
                // A null navBarItem also ends here, because instanceof is false for null, and
                // throws NoWhenBranchMatchedException.
                throw new NoWhenBranchMatchedException();
            }

            spaceElement = new SpaceElement(context);
        }

        return spaceElement;
    }

    /**
     * Builds the section's left and right button groups and wraps them with the title or image
     * view in a NavBar.
     */
    public final NavBar buildNavBar(
        Config config, 
        ConfigSection section, 
            ViewFactory viewFactory, 
            NavBar.TitleAlignment titleAlignment
    ) {
        ConfigStyle style = config.style;
        // Each group gets its own side, so hamburger buttons on the left carry LEFT in both their
        // click and their menu setup, and those on the right carry RIGHT.
        return new NavBar(
            context,
            style,
            viewFactory,
            titleAlignment,
            buildNavbarButtons(section.navBarButtons.leftButtons, style, SideMenuClick.ClickSide.LEFT),
            buildNavbarButtons(section.navBarButtons.rightButtons, config.style, SideMenuClick.ClickSide.RIGHT)
        );
    }

}
