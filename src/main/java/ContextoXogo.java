import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * O anfitrión que main() dá ao applet no canto dun navegador: a base do código é o cartafol ou
 * jar que ten o parametros.cfg lido, e as páxinas e as liñas de estado que pide o xogo
 * escríbense na saída estándar (unha xanela non ten navegador nin barra de estado).
 */
public class ContextoXogo implements AppletStub, AppletContext {

    public URL getCodeBase(){
    	String s=ArdoraSons01.class.getResource("parametros.cfg").toString();
    	try{
    		return new URL(s.substring(0,s.lastIndexOf('/')+1));
    	}catch (MalformedURLException e){
    		return null;
    	}
    }

    public URL getDocumentBase(){
    	return getCodeBase();
    }

    public AppletContext getAppletContext(){
    	return this;
    }

    public Image getImage(URL url){
    	return Toolkit.getDefaultToolkit().getImage(url);
    }

    public AudioClip getAudioClip(URL url){
    	return Applet.newAudioClip(url);
    }

    public void showStatus(String status){
    	System.out.println(status);
    }

    public void showDocument(URL url, String destino){
    	System.out.println(url+" "+destino);
    }

    public void showDocument(URL url){
    	showDocument(url,"_self");
    }

    public boolean isActive(){
    	return false;
    }

    public String getParameter(String nome){
    	return null;
    }

    public void appletResize(int ancho, int alto){
    }

    public Applet getApplet(String nome){
    	return null;
    }

    public Enumeration<Applet> getApplets(){
    	return null;
    }

    public void setStream(String clave, InputStream stream){
    }

    public InputStream getStream(String clave){
    	return null;
    }

    public Iterator<String> getStreamKeys(){
    	return null;
    }
}
