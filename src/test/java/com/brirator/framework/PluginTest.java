/*
 * Robolectric tests of LyPlugin and the plugin library's proxies. Before each test, TestHost
 * clears the static singletons and the default application's base context is attached. The tests
 * check that loadPlugin routes agent class names to managers by type and that bad archives or
 * configs return false. They also check that framework resources resolve, that the package manager
 * and content resolver reach the host, that the package-manager proxy asks the host before the
 * plugins, and that the provider-info proxy retries XML meta-data with its own package manager.
 */
package com.brirator.framework;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;

import com.brirator.framework.ads.AdManager;
import com.brirator.framework.ads.BaseAdAgent;
import com.brirator.framework.market.MarketManager;
import com.brirator.plugins.market.TapTapMarketAgent;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.delegate.PackageManagerProxy;
import com.didi.virtualapk.delegate.ProviderInfoProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * Relative to the working directory; loadPluginRegistersAgentsByType expects a real plugin
     * archive here.
     */
    static final String PLUGIN = "target/resources.ap_";

    /**
     * Minimal ad agent; BaseManager.getAgent instantiates it reflectively, so it keeps a public
     * no-arg constructor.
     */
    public static class TestAdAgent extends BaseAdAgent {
        @Override
        public String getName() {
            return "test";
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }
    }

    /**
     * Host content provider on the authority the resolver test queries.
     */
    public static class HostProvider extends SearchRecentSuggestionsProvider {
        public HostProvider() {
            setupSuggestions("com.brirator.host", DATABASE_MODE_QUERIES);
        }
    }

    Application app;

    @Before
    public void attach() throws Exception {
        // Static fields outlive each test under Robolectric, so the singletons and LyPlugin's
        // fields are cleared before attaching again.
        TestHost.reset();
        ShadowLog.clear();
        app = RuntimeEnvironment.getApplication();
        LyPlugin.attachBaseContext(app, app.getBaseContext());
    }

    @Test
    public void loadPluginRegistersAgentsByType() {
        // Three entries: an ads agent flagged needApplication, an ads class that doesn't exist,
        // and a market agent without the flag.
        String config = "{\"pluginAgents\":["
                + "{\"type\":\"ads\",\"needApplication\":true,\"className\":\"" + TestAdAgent.class.getName() + "\"},"
                + "{\"type\":\"ads\",\"className\":\"com.brirator.plugins.Missing\"},"
                + "{\"type\":\"market\",\"className\":\"" + TapTapMarketAgent.class.getName() + "\"}]}";

        // The missing class doesn't stop the load.
        assertTrue(LyPlugin.loadPlugin(PLUGIN, config));

        // needApplication: added at once; otherwise only the class name, made by LySdk.init.
        assertSame(AdManager.getInstance().getAgent(TestAdAgent.class), AdManager.getInstance().getAgent(TestAdAgent.class));
        assertNotSame(MarketManager.getInstance().getAgent(TapTapMarketAgent.class),
                MarketManager.getInstance().getAgent(TapTapMarketAgent.class));
        LySdk.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        // BaseAgent.init leaves the flag false, so this holds only if the market agent's own init
        // marks itself ready.
        assertTrue(MarketManager.getInstance().getAgent(TapTapMarketAgent.class).isInited());
    }

    @Test
    public void loadPluginFailures() throws Exception {
        String config = "{\"pluginAgents\":[]}";
        // Four failing calls: a missing file, a file that isn't a plugin archive, a config without
        // pluginAgents, and an entry with no type.
        assertFalse(LyPlugin.loadPlugin("target/none.apk", config));
        assertFalse(LyPlugin.loadPlugin("pom.xml", config));

        assertFalse(LyPlugin.loadPlugin(PLUGIN, "{}"));
        assertFalse(LyPlugin.loadPlugin(PLUGIN, "{\"pluginAgents\":[{\"className\":\"a.B\"}]}"));
        // Four failures but only three crash lines: the test pins that one of them is not reported
        // under that tag.
        assertEquals(3, ShadowLog.getLogsForTag("lycrash").size());

        TestHost.reset();
        // After the reset no base context is attached, so even a valid archive with an empty agent
        // list fails.
        assertFalse(LyPlugin.loadPlugin(PLUGIN, config));
    }

    @Test
    public void frameworkResources() {
        LySdk.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());

        // Lookups go to the framework package: a known style gives its R id, and an unknown one
        // gives 0.
        assertEquals(R.style.ly_SplashTheme, LyPlugin.getFrameworkResourceIdentifier("ly_SplashTheme", "style"));
        assertEquals(0, LyPlugin.getFrameworkResourceIdentifier("ly_Unknown", "style"));
        assertEquals("com.brirator.framework", LyPlugin.getFrameworkPackage());
        // With plugins turned off, an unknown name still gives 0.
        LyPlugin.mEnablePlugin = false;
        assertEquals(0, LyPlugin.getFrameworkResourceIdentifier("ly_Unknown", "style"));
    }

    @Test
    public void packageManagerAndContentResolverReachTheHost() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A context whose base is the application's own base context gets the application's
        // package manager unchanged.
        assertSame(app.getPackageManager(), LyPlugin.getPackageManager(new ContextWrapper(app.getBaseContext()), null));
        // Wrapping an Activity instead yields a HostPackageManager that still answers for the host
        // package.
        PackageManager pluginPm = LyPlugin.getPackageManager(new ContextWrapper(activity), null);
        assertTrue(pluginPm instanceof HostPackageManager);
        assertEquals(app.getPackageName(), pluginPm.getPackageInfo(app.getPackageName(), 0).packageName);

        Robolectric.setupContentProvider(HostProvider.class, "com.brirator.host");
        // The resolver reaches host providers; an unknown authority gives a null cursor rather
        // than an exception.
        ContentResolver resolver = LyPlugin.getContentResolver();
        assertNotNull(resolver.query(Uri.parse("content://com.brirator.host/suggestions"), null, null, null, null));
        assertNull(resolver.query(Uri.parse("content://com.brirator.none/suggestions"), null, null, null, null));
    }

    @Test
    public void packageManagerProxyAsksHostFirstThenPlugins() throws Exception {
        // Fake host package manager that knows only its own file provider authority (the package
        // name plus .fileprovider) and the activity host.Main, and returns null for everything
        // else.
        final String hostFileAuth = app.getPackageName() + ".fileprovider";
        final ProviderInfo hostFileProvider = new ProviderInfo();
        final ResolveInfo hostActivity = new ResolveInfo();
        IPackageManager host = (IPackageManager) Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class[]{IPackageManager.class}, (proxy, method, args) -> {
                    if ("resolveContentProvider".equals(method.getName()) && hostFileAuth.equals(args[0])) {
                        return hostFileProvider;
                    }
                    if ("resolveIntent".equals(method.getName())
                            && "host.Main".equals(((Intent) args[0]).getComponent().getClassName())) {
                        return hostActivity;
                    }
                    return null;
                });

        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.brirator.plugin";
        plugin.activities = new ActivityInfo[]{new ActivityInfo()};
        plugin.activities[0].name = "plugin.Main";
        plugin.services = new ServiceInfo[]{new ServiceInfo()};
        plugin.services[0].name = "plugin.Sync";
        plugin.providers = new ProviderInfo[]{new ProviderInfo(), new ProviderInfo()};
        plugin.providers[0].authority = "plugin.FileProvider";
        plugin.providers[1].authority = "plugin.data";
        // Robolectric returns this PackageInfo for the archive's absolute path, so loading
        // plugin.apk reads these components.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(new java.io.File("plugin.apk").getAbsolutePath(), plugin);
        PluginManager.getInstance(app).loadPlugin(new java.io.File("plugin.apk"));

        // The proxy under test sits over the loaded plugin manager and the fake host.
        IPackageManager pm = (IPackageManager) Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class[]{IPackageManager.class}, new PackageManagerProxy(PluginManager.getInstance(app), host));

        assertSame(hostActivity, pm.resolveIntent(component("host.Main"), null, 0L, 0));
        // The host returns null here, so the plugin's activity comes back wrapped in a
        // ResolveInfo.
        assertSame(plugin.activities[0], pm.resolveIntent(component("plugin.Main"), null, 0L, 0).activityInfo);
        // resolveIntent doesn't find services; resolveService does.
        assertNull(pm.resolveIntent(component("plugin.Sync"), null, 0L, 0));
        assertSame(plugin.services[0], pm.resolveService(component("plugin.Sync"), null, 0L, 0).serviceInfo);

        // The plugin's FileProvider authority is mapped to the host's
        // package-name-plus-.fileprovider authority, which the fake host answers.
        assertSame(hostFileProvider, pm.resolveContentProvider("plugin.FileProvider", 0L, 0));
        // Other authorities come from the plugin's own providers, and ones neither side knows give
        // null.
        assertSame(plugin.providers[1], pm.resolveContentProvider("plugin.data", 0L, 0));
        assertNull(pm.resolveContentProvider("plugin.none", 0L, 0));
    }

    /**
     * All intents target the plugin package, so the fake host matches on the class name alone.
     */
    private static Intent component(String className) {
        return new Intent().setComponent(new ComponentName("com.brirator.plugin", className));
    }

    @Test
    public void providerInfoProxyRetriesWithItsOwnPackageManager() throws Throwable {
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = app.getPackageName();
        provider.applicationInfo = app.getApplicationInfo();
        provider.metaData = new Bundle();
        // Points paths at a layout resource so there is real XML to parse.
        provider.metaData.putInt("paths", R.layout.ly_native_splash);
        PackageManager finder = app.getPackageManager();
        // HostPackageManager whose getXml returns null for every request.
        PackageManager blind = new HostPackageManager() {
            @Override
            public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
                return null;
            }
        };

        // finder is the proxy's own package manager, which it uses for the retry.
        ProviderInfoProxy proxy = new ProviderInfoProxy(PluginManager.getInstance(app), provider, finder);
        // Called with the blind manager, the proxy retries with finder and still gets a parser.
        Object parser = proxy.invoke(null, ProviderInfo.class.getMethod("loadXmlMetaData", PackageManager.class, String.class),
                new Object[]{blind, "paths"});
        assertNotNull(parser);
        // Other methods fall through to the wrapped ProviderInfo.
        assertEquals(true, proxy.invoke(null, ProviderInfo.class.getMethod("isEnabled"), null));
        // With blind as the proxy's own manager as well, the retry fails too and null comes back.
        assertNull(new ProviderInfoProxy(PluginManager.getInstance(app), provider, blind).loadXmlMetaData(null, null,
                new Object[]{blind, "paths"}));
    }
}
