package com.melratro.fender;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The app's own MainApplication, installed on a phone as Android installs it: with the manifest's normal permissions
 * granted and without Google Play services (Robolectric would otherwise accept the Facebook SDK's binding to the Play
 * services advertising-id service and hand it a null binder, which no phone does).
 */
public class DeviceApplication extends MainApplication {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Android grants the manifest's normal permissions at install; the dangerous ones are asked for at run time.
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK);
        // Android's SAX parsers process namespaces by default; AndroidSVG (the maps' marker icon) relies on that.
        System.setProperty("javax.xml.parsers.SAXParserFactory", SaxParsers.class.getName());
        super.onCreate();
    }

    /** The JDK's SAX parsers, namespace-aware as Android's are (the JDK's report element names without it only as qName). */
    public static class SaxParsers extends SAXParserFactory {
        private final SAXParserFactory jdk =
                SAXParserFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);

        public SaxParsers() {
            jdk.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return jdk.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value)
                throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            jdk.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name)
                throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return jdk.getFeature(name);
        }
    }
}
