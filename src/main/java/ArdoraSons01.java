/*
 * Runs a listening quiz as an applet that can also start in a desktop window: a sound plays and
 * the player picks which of four text or picture options matches it. cargaParametros reads the
 * words, distractors, colours, messages and rules from parametros.cfg before the screen is built.
 * Sortea then deals the next non-empty word into a random one of four slots. A thread calls
 * repaint every delay milliseconds, and update draws each frame off-screen through paintFrame.
 * paintFrame runs the clock and switches screens through the shared modoPantalla and retardo
 * fields, while pulsaRato scores presses and the end screens may open a configured URL through
 * lanzaURL.
 */
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ArdoraSons01 extends JApplet implements Runnable {
	
    /**
     * Milliseconds between frames, set to 100 by NovoXogo; tempo, retardo and espera all count in
     * these frames rather than in wall time.
     */
    int delay;
    int frame = 0;
    /**
     * Off-screen buffer the size of the screen; update draws each frame here and copies it out in
     * one call.
     */
    Image offImage;
    /**
     * The four pictures, one per option slot; Sortea replaces the blank 100 by 100 images made in
     * init with the current word's pictures before any is drawn.
     */
    Image Ima01,Ima02,Ima03,Ima04; /* Imaxes */
    Graphics offGraphics;
    
    String Etempo;
    String Eintentos; 
    String Eacertos; 
    String Emensaxe;
    String Eaceptar;
    String Epuntos;
    String Ecorrecto;
    
    int intentos=0; 
    int acertos=0; 
    /**
     * Vertical offset used to stack the side panels; paintFrame resets it each frame and
     * pintaTempo and pintaIntentos move it down as they draw.
     */
    int profundidade;
    /**
     * Remaining time in frames; paintFrame lowers it by one per frame, so at the 100 ms delay a
     * value of 600 lasts about 60 seconds, and each right answer adds bonificacion.
     */
    int tempo;  		
    /**
     * On timeout, 0 ends the game through screen 3 and any other value shows the message and
     * restarts the clock through screen 4.
     */
    int modoTempo=1;
    int modoIntentos=1;
    /**
     * Current screen: 0 playing, 1 wrong-answer message, 2 all words done, 3 timeout that ends the
     * game, 4 timeout that restarts the clock, 9 finished. paintFrame draws by this value and
     * pulsaRato only reacts on 0.
     */
    int modoPantalla=0; 
	
    /**
     * One clip per word index, fetched by Sortea when that word comes up and replayed from here by
     * the question-mark button.
     */
    AudioClip sons [];
    
    /**
     * When true the clock panel is drawn and tempo counts down; set by the PanelTempo line.
     */
    boolean controloTempo;
    /**
     * Static so main can size the window after init; PantaX and PantaY in the config replace these
     * defaults.
     */
    static int anchoPantalla=700; 
    static int altoPantalla=350;
   
    /**
     * Next Palabra entry to consider, 0 to 4; after Sortea it is one past the word on screen, and
     * reaching 5 with no word left leads to screen 2.
     */
    int indicePalabra=0;
    /**
     * Slot, 0 to 3, where Sortea put the right word; pulsaRato compares the pressed slot with it.
     */
    int correcto=0;
    
    /**
     * The four texts on screen; an entry equal to "&" marks an empty slot that is neither drawn
     * nor clickable.
     */
    String Opcion[];
    /**
     * Up to five target words from the Lista line; Sortea skips empty entries.
     */
    String Palabra[];
    /**
     * Distractor texts per word from the chivata line, defaulting to "&"; Alternativa1 to 3 go
     * with pictures 2 to 4 of the same word.
     */
    String Alternativa1[];
    String Alternativa2[];
    String Alternativa3[];
   
    /**
     * 0 shows text buttons only, 1 pictures only, 2 both; in mode 2 only the text buttons take
     * presses.
     */
    int modoXogo=2; 
    
    int fondoR;
    int fondoG;
    int fondoB;
    
    int seleccionR;
    int seleccionG;
    int seleccionB;
    
    int botonR;
    int botonG;
    int botonB;
    
    int fonteR;
    int fonteG;
    int fonteB;
    
    /**
     * Built at the end of cargaParametros from the RGB fields; a component with no config line
     * stays 0.
     */
    Color colorFondo;
    Color colorSeleccion;
    Color colorBoton;
    Color colorFonte;
    
    /**
     * Font sizes worked out as 10 plus twice one config digit, so a digit of 3 gives 16;
     * pintaMensaxe copies tamaFonteMen into tamaFonteAct for its line spacing.
     */
    int tamaFonteAct;
    int tamaFonteMen;
    
    String EtempoKO;
    String EintentosMen;
    String Merro1;
    String urlFelicitacion;
    String urlTempo;
    String urlErro;
    String urlIntentos;
    
    /**
     * Targets for lanzaURL: 0 opens a new window, 1 the same frame, 2 the parent frame.
     */
    int destinoFelicitacion;
    int destinoTempo;
    int destinoErro;
    int destinoIntentos;
    String Epalabras;
    String Edefinicions;
    String Eresumo;
    int tipoXogo=0;
    
    /**
     * When 1, a wrong answer that takes intentos past maxIntentos ends the game instead of
     * returning to play.
     */
    int rematarIntentos;
    /**
     * Value tempo goes back to after a timeout on screen 4.
     */
    int tempoInicial;
    int bonificacion;
    /**
     * When true, the congratulations screen ends with the summary from pintaResumen.
     */
    boolean porResumo=false;
   
    int ModoSolucion;
    int maxIntentos;
    int sistemaSolucion=0;
 
    /**
     * retardo is the frames left for the current message; each message screen starts it at espera,
     * 30 frames or about 3 seconds at the 100 ms delay, and moves on when it reaches 0.
     */
    int retardo=0;
    int espera=30;
    
    /**
     * Left x of the side column holding the clock and the counters.
     */
    int marxeD=630;
    /**
     * Start time in milliseconds, taken when the object is built; the final screen overwrites it
     * with the elapsed time.
     */
    double tempoInicio=System.currentTimeMillis();
    /**
     * The repaint thread; run keeps looping only while this field still refers to it.
     */
    Thread animator;

    /**
     * Transparent panel covering the drawing area that receives the mouse events.
     */
    private JPanel Base;
    
    protected static final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);
    protected static final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);
    
    /**
     * Starts the game in an AWT Frame, calling init and then start by hand as the applet lifecycle
     * would.
     */
    public static void main(String[] args) {
        // Sen isto JApplet.repaint() vai polo RepaintManager de Swing, que só chama a paint(g).
        System.setProperty("swing.handleTopLevelPaint", "false");
        Frame frame = new Frame("Ardora");
        // Closing the window exits the JVM, which also ends the repaint thread.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        ArdoraSons01 applet_Ardora = new ArdoraSons01();
        // The stub must be set before init, because init reaches getCodeBase, getImage and
        // getAudioClip through Sortea, which the applet answers through its stub.
        applet_Ardora.setStub(new ContextoXogo());
        frame.add("Center", applet_Ardora);
        // init() precisa o applet visualizable para que createImage non dea null.
        frame.addNotify();
        applet_Ardora.init();         
        // Sized after init so the window uses any PantaX and PantaY read from the config.
        frame.setSize( new Dimension(anchoPantalla, altoPantalla));                           
        frame.show();
        applet_Ardora.start();
    }

    /**
     * Sets defaults, reads the config, builds the input panel and buffers, then deals the first
     * word. cargaParametros must run before the buffers are made because it may change the static
     * screen size they use.
     */
    public void init()
    {
       Palabra = new String[5];
       Alternativa1 = new String[5];
       Alternativa2 = new String[5];
       Alternativa3 = new String[5];
       Opcion=new String[4];
       sons=new AudioClip[5];
       // Placeholders; Sortea overwrites all four slots whenever a word exists.
       Opcion[0]="Opcion 0"; 
       Opcion[1]="Opcion 1"; 
       Opcion[2]="Opcion 2"; 
       Opcion[3]="Opcion 3"; 
       // Sortea skips empty words, so only entries set by the Lista line become questions.
       Palabra[0]=""; 
       Palabra[1]=""; 
       Palabra[2]="";  
       Palabra[3]="";
       Palabra[4]=""; 
       
       // "&" is the empty-slot marker; a distractor the config leaves blank stays "&" and its
       // button or picture is hidden.
       Alternativa1[0]="&"; 
       Alternativa2[0]="&";
       Alternativa3[0]="&";
       Alternativa1[1]="&"; 
       Alternativa2[1]="&";
       Alternativa3[1]="&";
       Alternativa1[2]="&"; 
       Alternativa2[2]="&";
       Alternativa3[2]="&";
       Alternativa1[3]="&"; 
       Alternativa2[3]="&";
       Alternativa3[3]="&";
       Alternativa1[4]="&"; 
       Alternativa2[4]="&";
       Alternativa3[4]="&";       
          
       // Fallback captions, replaced when the config holds Etempo, Eintentos or Eacertos lines.
       Etempo="ff"; 
       Eintentos="ee"; 
       Eacertos="rrr";
           
       cargaParametros();
       
       resize(anchoPantalla, altoPantalla);
       Base= new JPanel();   
       // Null layout with fixed bounds, so the listeners get the same coordinates the paint code
       // uses for its buttons.
       Base.setLayout(null);
       Base.setBackground(new Color(255,255,255));
       Base.setBorder( new EmptyBorder(new Insets(1, 1, 1, 1)));
       Base.setForeground(new Color(0,0,0));
       Base.setFont(new Font("Arial", Font.PLAIN, 10));
       Base.setOpaque(false); 
       Base.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent evt) {
                pulsaRato(evt);
            }
        });
       Base.addMouseMotionListener(new MouseMotionAdapter(){
            public void mouseMoved(MouseEvent evt) {
               moveRato(evt);
            }
        });
        Base.setBounds(0,0,anchoPantalla,altoPantalla);
        // Uses the screen size after the config is read; update draws every frame into this
        // buffer.
        offImage = createImage(anchoPantalla, altoPantalla);
        Ima01 = createImage(100, 100);
        Ima02 = createImage(100, 100);
        Ima03 = createImage(100, 100);
        Ima04 = createImage(100, 100);
        getContentPane().add(Base);
        getContentPane().setLayout( null );
        // Deals the first word; with no words in the config this goes straight to screen 2.
        Sortea();
        NovoXogo();
    }

    /**
     * Reads parametros.cfg from beside the class, matching each line by its key prefix with the
     * value starting at column 26. Most values drop the line's last character through
     * substring(26, length-1), while Resumo keeps it. Only IOException is caught, so a number that
     * does not parse throws NumberFormatException out of init.
     */
    public void cargaParametros(){
         int columna=0;
         String palabra="";
    	 try{
        	 palabra="";
             InputStream is = ArdoraSons01.class.getResourceAsStream("parametros.cfg");    
             BufferedReader in = new BufferedReader(new InputStreamReader(is ));
             String linea;
   
             while ( (linea = in.readLine()) != null) {
                  int posicion=0;
                  linea.trim();
    
    				// Value layout: three fields each ended by '}' are skipped, then come the
    				// Alternativa1 list, a skipped field, the Alternativa2 list, a skipped field
    				// and the Alternativa3 list. Each list is items ended by '#' and closed by
    				// '}', so a#b##d#e#} sets items 0, 1, 3 and 4 and leaves item 2 at "&".
    				if (linea.startsWith("chivata ")){
                        posicion=26;
                        char fin1 = '}';
                        char barra = '#';
                        while (linea.charAt(posicion)!=fin1){
                               posicion++;
                        }
                        posicion++;
                        while (linea.charAt(posicion)!=fin1){
                               posicion++;
                        }
                        posicion++;
                        while (linea.charAt(posicion)!=fin1){
                               posicion++;
                        }
                        posicion++;
                        columna=0;
                        palabra="";
                        // A sixth item would index past the five-entry arrays, and a missing '#'
                        // or '}' runs charAt past the end of the line; both throw out-of-bounds
                        // exceptions.
                        while (linea.charAt(posicion)!=fin1){
                               while (linea.charAt(posicion)!=barra){
                                   palabra=palabra+linea.charAt(posicion);
                                   posicion++;
                               }
                               // An item with no characters leaves the slot at its default.
                               if (palabra!=""){
                                   Alternativa1[columna]=palabra; 
                                   palabra="";
                               }
                               columna++;
                               posicion++;
                         }
                        posicion++;
                        while (linea.charAt(posicion)!=fin1){
                               posicion++;
                        }
                        
                        posicion++;
                        columna=0;
                        palabra="";
                        while (linea.charAt(posicion)!=fin1){
                               while (linea.charAt(posicion)!=barra){
                                   palabra=palabra+linea.charAt(posicion);
                                   posicion++;
                               }
                               if (palabra!="") Alternativa2[columna]=palabra;                     
                               palabra="";
                               columna++;
                               posicion++;
                         }
                        posicion++;
                        while (linea.charAt(posicion)!=fin1){
                                posicion++;
                        }
                        posicion++;
                        columna=0;
                        palabra="";
                        while (linea.charAt(posicion)!=fin1){
                               while (linea.charAt(posicion)!=barra){
                                   palabra=palabra+linea.charAt(posicion);
                                   posicion++;
                               }
                               if (palabra!="") Alternativa3[columna]=palabra;
                               columna++;
                               palabra="";
                               posicion++;
                         }
                        posicion++;
    
    				}
    				
    				// Same item syntax as the chivata lists, filling Palabra from column 26;
    				// gato#can#} gives two words and leaves the other three empty.
    				if (linea.startsWith("Lista ")){
                        posicion=26;
                        char fin = '}';
                        char barra = '#';
                        String palabraPartida="";
                        columna=0;
                        
                        while (linea.charAt(posicion)!=fin){
                               while (linea.charAt(posicion)!=barra){
                                   palabraPartida=palabraPartida+linea.charAt(posicion);
                                   posicion++;
                               }
                               if (palabraPartida!="") Palabra[columna]=palabraPartida; 
                               palabraPartida="";
                               columna++;
                               posicion++;
                         }
    				}
    				
    				// Only the digits 0 to 2 change modoXogo; any other character keeps the
    				// default of 2.
    				if (linea.startsWith("LSonSolu ")){
    					if (linea.charAt(26)=='0') modoXogo=0;
    					if (linea.charAt(26)=='1') modoXogo=1;
    					if (linea.charAt(26)=='2') modoXogo=2;
    				}
    				
    				// Colour components must be 0 to 255, or the Color built after the loop throws
    				// IllegalArgumentException.
    				if (linea.startsWith("FondoR ")){
    					fondoR=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				
    				if (linea.startsWith("FondoG ")){
    					fondoG=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				
    				if (linea.startsWith("FondoB ")){
    					fondoB=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				
    				if (linea.startsWith("SeleccionR ")){
    					seleccionR=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				if (linea.startsWith("SeleccionG ")){
    					seleccionG=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				if (linea.startsWith("SeleccionB ")){
    					seleccionB=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				
    				if (linea.startsWith("BotonR ")){
    				botonR=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				if (linea.startsWith("BotonG ")){
    					botonG=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				if (linea.startsWith("BotonB ")){
    					botonB=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				
    				if (linea.startsWith("FonteR ")){
    					fonteR=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				if (linea.startsWith("FonteG ")){
    				fonteG=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				if (linea.startsWith("FonteB ")){
    					fonteB=Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
    				
    				if (linea.startsWith("tamaAct ")){
    					// Takes exactly one digit at column 26: 0 gives 10 points, 9 gives 28.
    					tamaFonteAct=10+2*Integer.parseInt(linea.substring(26,27));
   				}
    				
    				if (linea.startsWith("tamaMensaxe ")){
    					tamaFonteMen=10+2*Integer.parseInt(linea.substring(26,27));
   				}    				
    				if (linea.startsWith("MensaxeFelicitacion ")){
    					Ecorrecto=linea.substring(26,linea.length()-1);
   				}
    				
    				if (linea.startsWith("MensaxeTempo ")){
    					EtempoKO=linea.substring(26,linea.length()-1);
   				} 
    				if (linea.startsWith("MensaxeIntentos ")){
    					EintentosMen=linea.substring(26,linea.length()-1);
   				} 
    				if (linea.startsWith("MErro_1 ")){
    					Merro1=linea.substring(26,linea.length()-1);
   				}
    				
    				if (linea.startsWith("URLFelicitacion ")){
    					urlFelicitacion=linea.substring(26,linea.length()-1);
   				}
    				
    				if (linea.startsWith("URLTempo ")){
    					urlTempo=linea.substring(26,linea.length()-1);
   				}
    				
    				if (linea.startsWith("URLErro ")){
    					urlErro=linea.substring(26,linea.length()-1);
   				}
    				
    				if (linea.startsWith("URLIntentos ")){
    					urlIntentos=linea.substring(26,linea.length()-1);
   				}
    				
    				// Starts at 0, so any character other than 1 or 2 means a new window.
    				if (linea.startsWith("ComboFelicitacion ")){
    					destinoFelicitacion=0;
    					if (linea.charAt(26)=='1') destinoFelicitacion=1;
    					if (linea.charAt(26)=='2') destinoFelicitacion=2;
    				}
    				if (linea.startsWith("ComboTempo ")){
    					destinoTempo=0;
    					if (linea.charAt(26)=='1') destinoTempo=1;
    					if (linea.charAt(26)=='2') destinoTempo=2;
    				}
    				if (linea.startsWith("ComboErro ")){
    					destinoErro=0;
    					if (linea.charAt(26)=='1') destinoErro=1;
    					if (linea.charAt(26)=='2') destinoErro=2;
    				}
    				if (linea.startsWith("ComboIntentos ")){
    					destinoIntentos=0;
    					if (linea.charAt(26)=='1') destinoIntentos=1;
    					if (linea.charAt(26)=='2') destinoIntentos=2;
    				}
    				
    				if (linea.startsWith("Epalabras ")){
    					Epalabras=linea.substring(26,linea.length()-1);
   				}
    				
    				if (linea.startsWith("Edefinicions ")){
    					Edefinicions=linea.substring(26,linea.length()-1);
   				}
    				
    				if (linea.startsWith("Etempo ")){
    					Etempo=linea.substring(26,linea.length()-1);
   				} 
    				if (linea.startsWith("Eacertos ")){
    					Eacertos=linea.substring(26,linea.length()-1);
   				}
    				
    				// PanelTempo2 and PanelOpcionTempo both write modoTempo, so whichever comes
    				// later in the file wins.
    				if (linea.startsWith("PanelTempo2 ")){ 
    					if (linea.charAt(26)=='0') modoTempo=0;
    					if (linea.charAt(26)=='1') modoTempo=1;
    				}  				
    				if (linea.startsWith("PanelTempo ")){ 
    					if (linea.charAt(26)=='1') controloTempo=true;
    					if (linea.charAt(26)=='0') controloTempo=false;
    				}
    				
    				if (linea.startsWith("SopaMetodo ")){
    					if (linea.charAt(26)=='0') tipoXogo=0;
    					if (linea.charAt(26)=='1') tipoXogo=1;
    					if (linea.charAt(26)=='2') tipoXogo=2;
    				}  				
    				if (linea.startsWith("Resumo ")){
    					// Unlike the other text values, the last character is kept.
    					Eresumo=linea.substring(26,linea.length());
    				} 
    				if (linea.startsWith("PanelIntentosRematar ")){ 
    					if (linea.charAt(26)=='1') rematarIntentos=1;
    					if (linea.charAt(26)=='0') rematarIntentos=0;
    				}  				
    				if (linea.startsWith("TempoInicial ")){
    					// Also saved as tempoInicial for the restart on screen 4. Without this
    					// line tempo stays 0, the first frame takes it to -1, and the check for
    					// exactly 0 in paintFrame never fires.
    					tempo=Integer.parseInt(linea.substring(26,linea.length()-1));
    					tempoInicial=tempo;
    				}  				
    				if (linea.startsWith("TempoBonificacion ")){
    					bonificacion=Integer.parseInt(linea.substring(26,linea.length()-1));
    				}  				
    				if (linea.startsWith("PanelIntentos ")){ 
    					if (linea.charAt(26)=='1') modoIntentos=1;
    					if (linea.charAt(26)=='0') modoIntentos=0;
    				}  				
    				if (linea.startsWith("PanelResumo ")){ 
    					if (linea.charAt(26)=='1') porResumo=true;
    					if (linea.charAt(26)=='0') porResumo=false;
    				}
    				if (linea.startsWith("Eintentos ")){
    					Eintentos=linea.substring(26,linea.length()-1);
    				} 
    				if (linea.startsWith("PanelOpcionTempo ")){ 
    					if (linea.charAt(26)=='0') modoTempo=0;
    					if (linea.charAt(26)=='1') modoTempo=1;
    					if (linea.charAt(26)=='2') modoTempo=2;
    				}  				
    				if (linea.startsWith("Completa1Metodo ")){ 
    					if (linea.charAt(26)=='0') ModoSolucion=0;
    					if (linea.charAt(26)=='1') ModoSolucion=1;
    				}  				
    				if (linea.startsWith("SimeSol ")){
    					if (linea.charAt(26)=='0') sistemaSolucion=0;
    					if (linea.charAt(26)=='1') sistemaSolucion=1;
    				}
    				if (linea.startsWith("maxIntentos ")){
    					maxIntentos=Integer.parseInt(linea.substring(26,linea.length()-1));
    				}  				
    				// These overwrite the static screen size before init creates the buffer and
    				// main sizes the window.
    				if (linea.startsWith("PantaX ")){
    					anchoPantalla=Integer.parseInt(linea.substring(26,linea.length()-1));
    				}
    				if (linea.startsWith("PantaY ")){
    					altoPantalla =Integer.parseInt(linea.substring(26,linea.length()-1));
   				}
                    
             }
             in.close();
         }catch (IOException e) {
             System.out.print(e+"Erro en carga de parámetros");
         }
         // Built even when reading failed, from whatever components were set by then.
         colorFondo=new Color(fondoR,fondoG,fondoB);
         colorSeleccion=new Color(seleccionR,seleccionG,seleccionB);
         colorBoton=new Color(botonR,botonG,botonB);
         colorFonte=new Color(fonteR,fonteG,fonteB);
    }
    
    /**
     * Deals the next round: skips empty words, loads the word's sound and pictures, and places the
     * word at random slot t with the three distractors in the other slots. Pictures are named Ima,
     * then the word number counted from 1, then the picture number. Picture 1 is always the right
     * word's and pictures 2 to 4 pair with Alternativa1 to 3, so for word index 2 and t 3 slot 3
     * shows Ima31.jpg. With no word left it opens the congratulations screen.
     */
    public void Sortea(){
    	
    	   
           // t runs from 0 to 3 and marks the slot holding the right answer.
           int t=(int) (Math.random()*4);
           correcto=t;
           if (indicePalabra<5){
        	   // Skips entries the Lista line left empty.
        	   while ((indicePalabra<5)&&(Palabra[indicePalabra].compareToIgnoreCase("")==0)){
        		   indicePalabra++;
        	   }
           }
           if (indicePalabra<5){
           	if (Palabra[indicePalabra].compareToIgnoreCase("")!=0){
           		// Each clip is fetched only when its word comes up and is then kept in sons for
           		// the replay button.
           		if (indicePalabra==0) sons[0]=getAudioClip(getCodeBase(),"Son1.au");		
           		if (indicePalabra==1) sons[1]=getAudioClip(getCodeBase(),"Son2.au");
           		if (indicePalabra==2) sons[2]=getAudioClip(getCodeBase(),"Son3.au");		
           		if (indicePalabra==3) sons[3]=getAudioClip(getCodeBase(),"Son4.au");
           		if (indicePalabra==4) sons[4]=getAudioClip(getCodeBase(),"Son5.au");
           		
           		Opcion[t]=Palabra[indicePalabra];
           		if (t==0){
	           		// Slot 0 right: the distractors fill slots 1 to 3 in order with pictures 2 to
	           		// 4.
	           		Ima01 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"1.jpg"); 
	           		Opcion[1]=Alternativa1[indicePalabra];
	           		Ima02 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"2.jpg");
	           		Opcion[2]=Alternativa2[indicePalabra];
	           		Ima03 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"3.jpg"); 
	           		Opcion[3]=Alternativa3[indicePalabra];
	           		Ima04 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"4.jpg");
           		}
           		
           		if (t==1){
           			// Slot 1 right: Alternativa3 goes to slot 0 and Alternativa1 to slot 3, and
           			// the pictures follow them, so each picture stays with its text.
           			Ima02 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"1.jpg");
           			Ima01 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"4.jpg"); 
           			Ima03 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"3.jpg");  
           			Ima04 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"2.jpg");
           			Opcion[3]=Alternativa1[indicePalabra];
           			Opcion[2]=Alternativa2[indicePalabra];
           			Opcion[0]=Alternativa3[indicePalabra];
           		}
           		
           		if (t==2){
           			// Slot 2 right: picture 1 takes slot 2 and the others keep their order around
           			// it.
           			Ima01 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"2.jpg"); 
           			Ima02 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"3.jpg"); 
           			Ima03 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"1.jpg");
           			Ima04 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"4.jpg");
           			Opcion[0]=Alternativa1[indicePalabra];
           			Opcion[1]=Alternativa2[indicePalabra];
           			Opcion[3]=Alternativa3[indicePalabra];
           		}
           		if (t==3){
           			// Slot 3 right: Alternativa3 and its picture 4 move to slot 1, while
           			// Alternativa1 and Alternativa2 keep slots 0 and 2.
           			Ima01 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"2.jpg");  
           			Ima02 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"4.jpg"); 
           			Ima03 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"3.jpg"); 
           			Ima04 = getImage(getCodeBase(),"Ima"+String.valueOf(indicePalabra+1)+"1.jpg"); 
           			Opcion[0]=Alternativa1[indicePalabra];
           			Opcion[2]=Alternativa2[indicePalabra];
           			Opcion[1]=Alternativa3[indicePalabra];
           		}
           		
           	}
        	   
           } else{
        	   // No word left: show the congratulations message for espera frames.
        	   retardo=espera;
           	modoPantalla=2;
           }
           
           // Always advances, so the index ends one past the word just dealt; pulsaRato uses
           // indicePalabra-1 because of this.
           indicePalabra++;
    }
 
    /**
     * Sets the frame interval to 100 ms; init calls it before start launches the loop that reads
     * delay.
     */
    public void NovoXogo(){  	
	    delay=100;
    }
 
    /**
     * Clearing the field makes the loop condition in run fail on its next check, ending that
     * thread without interrupting it.
     */
    public void stop() 
    {
        animator =null;
    }

    /**
     * Each call starts a fresh thread; an older one exits once it no longer matches animator.
     */
    public void start()
    {
 	animator =new Thread(this,"Ardora");
        animator.start();
    }

    /**
     * Repaints on a fixed schedule: deltime moves forward by delay each pass instead of being
     * reset to the clock, so time spent painting comes off the next sleep and the rate does not
     * drift. Math.max keeps the sleep from going negative when a frame runs late, since
     * Thread.sleep rejects negative times.
     */
    public void run()
    {
        long deltime =System.currentTimeMillis();
        Thread t =Thread.currentThread();

        while (t==animator)  {
            repaint();
            try  {
		deltime += delay;
		Thread.sleep(Math.max(0, deltime -System.currentTimeMillis()));
            }
            catch(InterruptedException ex)  {
                break;
            }
        frame++;

        }    
    }

    /**
     * Overridden so the screen is not cleared first: the frame is drawn into offImage over a fresh
     * background and copied in one drawImage, which avoids flicker. A new Graphics is taken from
     * the buffer each frame and disposed after use.
     */
    public void update(Graphics g) {
        offGraphics = offImage.getGraphics();
        offGraphics.setColor(colorFondo);
        offGraphics.fillRect(0,0,anchoPantalla, altoPantalla);
        paintFrame(offGraphics);
        g.drawImage(offImage, 0, 0, null);
        offGraphics.dispose();
    }

    /**
     * Redraws the last buffered frame when the window is exposed; the fallback text only shows
     * while the buffer is missing.
     */
    public void paint(Graphics g){
 	if(offImage != null)  {	
            g.drawImage(offImage, 0,0, null);
	}  else  {
            g.drawString("yuju", 30, 30);
	}
     }
    
    /**
     * Draws the answer slots for the current modoXogo and the central replay button, leaving any
     * slot whose text is "&" blank. These rectangles are the ones moveRato and pulsaRato test, so
     * a change to one must be copied to the others.
     */
    public void pintaPosibilidades(Graphics g){
        Font font =new Font("Arial",Font.PLAIN,16);
        Font fontt =new Font("Arial",Font.PLAIN,50);
      	if (modoXogo>=1){
	      	// Pictures are drawn at their own size, but the hit areas assume 100 by 100.
	      	if (Opcion[0].compareToIgnoreCase("&")!=0)g.drawImage(Ima01,80,10,this);	      	
	      	if (Opcion[1].compareToIgnoreCase("&")!=0)g.drawImage(Ima02,440,10,this);
	      	if (Opcion[2].compareToIgnoreCase("&")!=0)g.drawImage(Ima03,80,150,this);	      	
	      	if (Opcion[3].compareToIgnoreCase("&")!=0)g.drawImage(Ima04,440,150,this);
	        
      	}      	
      		
        // Text buttons are 250 by 30, with the text 10 pixels in and 20 down.
        if ((modoXogo==0)|(modoXogo==2)){
        	g.setFont(font);
        	if (Opcion[0].compareToIgnoreCase("&")!=0){
        		g.setColor(colorBoton);
        		g.fill3DRect(10,110,250,30,true);
        		g.setColor(colorFonte);
        		g.drawString(Opcion[0],20,130);
        	}
        	if (Opcion[1].compareToIgnoreCase("&")!=0){
        		g.setColor(colorBoton);
        		g.fill3DRect(370,110,250,30,true);
        		g.setColor(colorFonte);      	  		
        		g.drawString(Opcion[1],380,130);
        	}
        	if (Opcion[2].compareToIgnoreCase("&")!=0){
        		g.setColor(colorBoton);
        		g.fill3DRect(10,250,250,30,true);
        		g.setColor(colorFonte);      	  		
        		g.drawString(Opcion[2],20,270);
        	}
        	if (Opcion[3].compareToIgnoreCase("&")!=0){
        		g.setColor(colorBoton);
        		g.fill3DRect(370,250,250,30,true);
        		g.setColor(colorFonte);      	  		
        		g.drawString(Opcion[3],380,270);
        	}        	
        }     
  		// Replay button: a 70 by 70 square at 280,160 with a question mark drawn in white and then
  		// 2 pixels up and left in the font colour, giving a shadow.
  		g.setColor(colorSeleccion);      	
  		g.fill3DRect(280,160,70,70,true);     	
      	g.setColor(colorBoton);
      	g.draw3DRect(285,165,60,60,true);
      	g.setFont(fontt);   	
      	g.setColor(Color.white);      	
      	g.drawString("?",302,212);
      	g.setColor(colorFonte);      	
      	g.drawString("?",300,210); 
    }

    /**
     * Draws one frame for the current screen and moves between screens. On message screens retardo
     * drops by one per frame, so a message stays espera frames; an empty message sets retardo to 0
     * and the change happens on that same frame. It also runs the clock, so game time is measured
     * in frames.
     */
    public void paintFrame(Graphics g){
        // Reset so the side panels stack from the top each frame.
        profundidade =0;
        if (modoPantalla==0){ 
	       	if (controloTempo){
	       		pintaTempo(g);
	       		// Counts after drawing, so the dial shows the value from before the decrement.
	       		tempo--;
	       		// Fires only on exactly 0; tempo falls by one per frame, so a positive start
	       		// always reaches it.
	       		if (tempo==0){
	     			if (modoTempo==0){
	     				retardo=espera;
	     				modoPantalla=3;/// tempos a 0
	     			} else{
	     				retardo=espera;
	     				modoPantalla=4;/// tempo a cota
	     			}
	     		}
	     	}
        	pintaPosibilidades(g);
			pintaIntentos(g);        	

        } else {
        	if (modoPantalla==1){//erro
        		// Attempt limit active: the check is strict, so with maxIntentos 3 the fourth
        		// wrong answer ends the game.
        		if (rematarIntentos==1){
        			if (intentos>maxIntentos){
        				if (EintentosMen.length()>0){
        					pintaMensaxe(g,EintentosMen,colorSeleccion);
        					retardo--;
        				} else{
	       	        		retardo=0;
	       	        	}
	       	        	if (retardo==0){
	       	        		// Opens the attempts URL if one is set, stops the animator and parks
	       	        		// on screen 9, which no branch here draws.
	       	        		lanzaURL(urlIntentos,destinoIntentos);
	       	        		animator.stop();
	       	        		modoPantalla=9;// fin do xogo
	       	        	}
	       			}else{
	       	        	if (Merro1.length()>0){
	       	        		pintaMensaxe(g,Merro1,colorSeleccion);
	       	        		retardo--;
	       	        	} else{
	       	        		retardo=0;
	       	        	}
	       	        	if (retardo==0){
	       	        		// Back to play on the same word; Sortea is not called, so the right
	       	        		// slot stays where it was.
	       	        		lanzaURL(urlErro,destinoErro);
	       	        		modoPantalla=0;
	       	     	}
	       	        }
	        	} else{
	       	        	// Same error flow when no attempt limit applies.
	       	        	if (Merro1.length()>0){
	       	        		pintaMensaxe(g,Merro1,colorSeleccion);
	       	        		retardo--;
	       	        	} else{
	       	        		retardo=0;
	       	        	}
	       	        	if (retardo==0){
	       	        		lanzaURL(urlErro,destinoErro);
	       	        		modoPantalla=0;
	       	        	}
	       	        }
	        } else{
	        	if (modoPantalla==2){// Mensaxe correcto
	        		if (Ecorrecto.length()>0){
	        			pintaMensaxe(g,Ecorrecto,colorBoton);
	        			retardo--;
	        		}else{
	        			retardo=0;
	        		}
	        		if (retardo==0){	      		
		      	        lanzaURL(urlFelicitacion,destinoFelicitacion);
		      	        // tempoInicio becomes the elapsed milliseconds, measured from when the
		      	        // applet object was made, for pintaResumen to show.
		      	        if(porResumo){
		      	        	tempoInicio=System.currentTimeMillis()-tempoInicio;
		      	        	pintaResumen(g);
		      	        }
		      	        animator.stop();
		        	
	        		}
	        	} else{
	        		if (modoPantalla==3){/// tempos a 0
	        			if (EtempoKO.length()>0){
	        				pintaMensaxe(g,EtempoKO,colorSeleccion);
	        				retardo--;
	        			}else{
	        				retardo=0;
	        			}
	        			if (retardo==0){	      		
	        				lanzaURL(urlTempo,destinoTempo);
	        				// Timeout with modoTempo 0 ends the game on screen 9.
	        				modoPantalla=9;//FIN
	        				animator.stop();
	        			}
	        		} else{
	        			if (modoPantalla==4){// tempo a cota
	        				if (EtempoKO.length()>0){
	        					pintaMensaxe(g,EtempoKO,colorSeleccion);
	        					retardo--;
	        				}else{
	        					retardo=0;
	        				}
	        				if (retardo==0){
		        				lanzaURL(urlTempo,destinoTempo);
		        				modoPantalla=0;
		        				// Timeout in restart mode gives the full time again and returns to
		        				// play on the same word.
		        				tempo=tempoInicial;
	        				}
	        			}
	        				
	        		}	        		
		        }
            }
        } 
       
 
     }
    
    /**
     * Shows the hand cursor over the replay button and over any non-empty slot that takes presses
     * in the current modoXogo, and the default cursor elsewhere. It uses the same rectangles as
     * pulsaRato with strict bounds, so border pixels count as outside.
     */
    final void moveRato(MouseEvent evt) {
           	
        int x=evt.getX();
	    int y=evt.getY();
	    if ((x>280)&&(x<350)&&(y>160)&&(y<230)){
		    setCursor (CURSOR_HAND);
	    } else {
		    // In mode 2 only the text buttons count, as in pulsaRato.
		    if ((modoXogo==0)|(modoXogo==2)){
		    	if ((x>10)&&(x<260)&&(y>110)&&(y<140)&&(Opcion[0].compareToIgnoreCase("&")!=0)){
		    		setCursor (CURSOR_HAND);
		    	} else{
		    		if ((x>370)&&(x<620)&&(y>110)&&(y<140)&&(Opcion[1].compareToIgnoreCase("&")!=0)){
		    			setCursor (CURSOR_HAND);
		    		} else{
		    			if ((x>10)&&(x<260)&&(y>250)&&(y<280)&&(Opcion[2].compareToIgnoreCase("&")!=0)){
		    				setCursor (CURSOR_HAND);
		    			} else{
		    				if ((x>370)&&(x<620)&&(y>250)&&(y<280)&&(Opcion[3].compareToIgnoreCase("&")!=0)){
		    					setCursor (CURSOR_HAND);
		    				} else{
		    					setCursor (CURSOR_DEFAULT);
		    				}
		    			}		    		
		    		}
		    	}		    	
		    }
		    // Picture areas are 100 by 100 from each image's top-left corner.
		    if (modoXogo==1){
		    	if ((x>80)&&(x<180)&&(y>10)&&(y<110)&&(Opcion[0].compareToIgnoreCase("&")!=0)){
		    		setCursor (CURSOR_HAND);
		    	} else{
		    		if ((x>440)&&(x<540)&&(y>10)&&(y<110)&&(Opcion[1].compareToIgnoreCase("&")!=0)){
		    			setCursor (CURSOR_HAND);
		    		} else{
		    			if ((x>80)&&(x<180)&&(y>150)&&(y<250)&&(Opcion[2].compareToIgnoreCase("&")!=0)){
		    				setCursor (CURSOR_HAND);
		    			} else{
		    				if ((x>440)&&(x<540)&&(y>150)&&(y<250)&&(Opcion[3].compareToIgnoreCase("&")!=0)){
		    					setCursor (CURSOR_HAND);
		    				} else{
		    					setCursor (CURSOR_DEFAULT);
		    				}
		    			}		    		
		    		}
		    	}		    	
		    }
	    }
        
    }
    
    /**
     * Handles a press only while playing, on screen 0. The replay button plays the current clip; a
     * press on a non-empty slot is right when its index equals correcto, which adds a hit and
     * bonificacion, stops the clip and deals the next word. A wrong slot adds to intentos and
     * opens screen 1 for espera frames, while a press elsewhere only resets the cursor.
     */
    final void pulsaRato(MouseEvent evt) {

	int x=evt.getX();
	int y=evt.getY();
	
	if (modoPantalla==0){
		if ((x>280)&&(x<350)&&(y>160)&&(y<230)){
			setCursor (CURSOR_HAND);
			// indicePalabra-1 is the word on screen, as Sortea always steps one past it.
			sons[indicePalabra-1].play();
		} else {
			if ((modoXogo==0)|(modoXogo==2)){
				if ((x>10)&&(x<260)&&(y>110)&&(y<140)&&(Opcion[0].compareToIgnoreCase("&")!=0)){
					setCursor (CURSOR_HAND);
					if (correcto==0){
						acertos++;
						if (controloTempo){
							tempo=tempo+bonificacion;
						}
						// Stops this word's clip before Sortea loads the next word's sound.
						sons[indicePalabra-1].stop();
						Sortea();
					} else{
						retardo=espera;
						modoPantalla=1;
						intentos++;
					}
				} else{
					if ((x>370)&&(x<620)&&(y>110)&&(y<140)&&(Opcion[1].compareToIgnoreCase("&")!=0)){
						setCursor (CURSOR_HAND);
						if (correcto==1){
							acertos++;
							if (controloTempo){
								tempo=tempo+bonificacion;
							}
							sons[indicePalabra-1].stop();
							Sortea();
						} else{
							retardo=espera;
							modoPantalla=1;
							intentos++;
						}
					} else{
						if ((x>10)&&(x<260)&&(y>250)&&(y<280)&&(Opcion[2].compareToIgnoreCase("&")!=0)){
							setCursor (CURSOR_HAND);
							if (correcto==2){
								acertos++;
								if (controloTempo){
									tempo=tempo+bonificacion;
								}
								sons[indicePalabra-1].stop();
								Sortea();
							} else{
								retardo=espera;
								modoPantalla=1;
								intentos++;
							}
						} else{
							if ((x>370)&&(x<620)&&(y>250)&&(y<280)&&(Opcion[3].compareToIgnoreCase("&")!=0)){
								setCursor (CURSOR_HAND);
								if (correcto==3){
									acertos++;
									if (controloTempo){
										tempo=tempo+bonificacion;
									}
									sons[indicePalabra-1].stop();
									Sortea();
								} else{
									retardo=espera;
									modoPantalla=1;
									intentos++;
								}
							} else{
								setCursor (CURSOR_DEFAULT);
							}
						}
					}
				}
			}
			// Picture mode tests the image rectangles instead of the buttons; the scoring is the
			// same.
			if (modoXogo==1){
				if ((x>80)&&(x<180)&&(y>10)&&(y<110)&&(Opcion[0].compareToIgnoreCase("&")!=0)){
					setCursor (CURSOR_HAND);
					if (correcto==0){
						acertos++;
						if (controloTempo){
							tempo=tempo+bonificacion;
						}
						sons[indicePalabra-1].stop();
						Sortea();
					} else{
						retardo=espera;
						modoPantalla=1;
						intentos++;
					}
				} else{
					if ((x>440)&&(x<540)&&(y>10)&&(y<110)&&(Opcion[1].compareToIgnoreCase("&")!=0)){
						setCursor (CURSOR_HAND);
						if (correcto==1){
							acertos++;
							if (controloTempo){
								tempo=tempo+bonificacion;
							}
							sons[indicePalabra-1].stop();
							Sortea();
						} else{
							retardo=espera;
							modoPantalla=1;
							intentos++;
						}
					} else{
						if ((x>80)&&(x<180)&&(y>150)&&(y<250)&&(Opcion[2].compareToIgnoreCase("&")!=0)){
							setCursor (CURSOR_HAND);
							if (correcto==2){
								acertos++;
								if (controloTempo){
									tempo=tempo+bonificacion;
								}
								sons[indicePalabra-1].stop();
								Sortea();
							} else{
								retardo=espera;
								modoPantalla=1;
								intentos++;
							}
						} else{
							if ((x>440)&&(x<540)&&(y>150)&&(y<250)&&(Opcion[3].compareToIgnoreCase("&")!=0)){
								setCursor (CURSOR_HAND);
								if (correcto==3){
									acertos++;
									if (controloTempo){
										tempo=tempo+bonificacion;
									}
									sons[indicePalabra-1].stop();
									Sortea();
								} else{
									retardo=espera;
									modoPantalla=1;
									intentos++;
								}
							} else{
								setCursor (CURSOR_DEFAULT);
							}
						}
					}
				}
			}
		}
	}		
		
     }
    /**
     * Draws the clock panel at the top of the side column: a black disc with a gradient arc whose
     * angle is tempo degrees. The arc stays a full circle until tempo drops below 360 and then
     * shrinks to nothing at 0. It leaves profundidade 95 lower so pintaIntentos draws below it.
     */
    public void pintaTempo(Graphics g){
    	
    	profundidade =0;
    	Graphics2D g2=(Graphics2D) g;
        // The gradient runs from white at y 70 to the selection colour at y 0.
        GradientPaint degradadoGris=new GradientPaint((marxeD+40),70f,Color.white,(marxeD+40),0f,colorSeleccion);
    	
        Font font2 =new Font("Arial",Font.PLAIN,10);
        Font font2x =new Font("Helvetica",Font.PLAIN,12);
    	
        //Tempo
        g.setColor (Color.black);
        g.drawRect (marxeD,profundidade,80,90);
        g.setColor (colorBoton);
        g.fill3DRect(marxeD+2,profundidade+2,76,86,true); 
        g.setColor(Color.black);
        g.fillOval(marxeD+10,profundidade+19,60,60);
        g2.setColor(Color.white);
    	g2.drawArc(marxeD+10,profundidade+19,60,60,0,360);    	    
    	g2.setPaint(degradadoGris);
    	g2.fillArc(marxeD+14,profundidade+23,52,52,0,tempo);
        g.setColor(colorFonte);
        g.setFont(font2);
        g.drawString(Etempo,marxeD+4,profundidade+14); 
        g.setFont(font2x);
		profundidade =profundidade +95;
    }
    
    /**
     * Draws the attempts and hits counters stacked in the side column from profundidade down.
     * Without the clock it starts at the top; with it, it needs pintaTempo to have run first in
     * the same frame.
     */
    public void pintaIntentos(Graphics g){
        Font font2 =new Font("Arial",Font.PLAIN,10);
        Font fontF =new Font("Arial",Font.PLAIN,32);
        
        if (!controloTempo)profundidade =0;
        //Intentos
    	if (modoIntentos==1){
	        g.setColor (Color.black);
	        g.drawRect (marxeD,profundidade,80,70);
	        g.setColor (colorBoton);
	        g.fill3DRect(marxeD+2,profundidade+2,76,66,true); 
	        g.setColor(Color.white);
	        g.drawLine(marxeD+6,profundidade+18,marxeD+6+66,profundidade+18);
	        g.fill3DRect(marxeD+6,profundidade+22,69,43,true);
	        g.setColor(colorFonte);
	        g.setFont(font2);
	        g.drawString(Eintentos,marxeD+4,profundidade+14); 
	    	g.setFont(fontF);
	    	g.setColor(new Color(0,0,0));
			g.drawString(String.valueOf(intentos),marxeD+18,profundidade+58);
	    	// Each counter box is 70 high and followed by a 5-pixel gap.
	    	profundidade =profundidade+75;
	    	//Acertos
	        g.setColor (Color.black);
	        g.drawRect (marxeD,profundidade,80,70);
	        g.setColor (colorBoton);
	        g.fill3DRect(marxeD+2,profundidade+2,76,66,true); 
	        g.setColor(Color.white);
	        g.drawLine(marxeD+6,profundidade+18,marxeD+6+66,profundidade+18);
	        g.fill3DRect(marxeD+6,profundidade+22,69,43,true);
	        g.setColor(colorFonte);
	        g.setFont(font2);
	        g.drawString(Eacertos,marxeD+4,profundidade+14); 
	    	g.setFont(fontF);
	    	g.setColor(new Color(0,0,0));
			g.drawString(String.valueOf(acertos),marxeD+18,profundidade+58);
	    	profundidade =profundidade+95;
    	}
    }  
    /**
     * Clears the screen and draws Mensaxe in a framed box whose top is at altoPantalla/2-50. A
     * message narrower than anchoPantalla-50 gets a centred single-line box, so at width 700 a
     * 300-pixel text gets a box from x 190 to 510. A longer one is wrapped at anchoPantalla-70 in
     * two passes.
     */
    public void pintaMensaxe(Graphics g, String Mensaxe, Color cor){
    	g.setColor(colorFondo);
        // Fills well beyond the screen so any size set by PantaX and PantaY is covered.
        g.fillRect(0,0,2000,3000);
        g.setFont(new Font("Arial",Font.PLAIN,tamaFonteMen));
    	
    	int x;   /* marxe esquerda do cadro */
    	int y;
    	// Starts larger than any real margin so the first measured line sets it.
    	x=1000;
    	int largoCadro=0;
    	int espazo=32;
    	y=altoPantalla/2-50; /*inicializacion origen y*/
    	String palabra="";
    	String linea="";
    	
    	// Lines below are spaced tamaFonteAct+10 apart, so the message font size is copied in
    	// first.
    	tamaFonteAct=tamaFonteMen;
    	if (g.getFontMetrics().stringWidth(Mensaxe)<anchoPantalla-50){
    		 g.setColor(cor);
    		 // Left edge that centres a box of text width plus 20.
    		 int marxeCadro=anchoPantalla/2-g.getFontMetrics().stringWidth(Mensaxe)/2-10;
		     g.fillRect(marxeCadro,altoPantalla/2-50,g.getFontMetrics().stringWidth(Mensaxe)+20,tamaFonteAct+20); 
		     g.setColor (colorFonte);
		     g.drawRect(marxeCadro,altoPantalla/2-50,g.getFontMetrics().stringWidth(Mensaxe)+20,tamaFonteAct+20);
	    	 g.setColor(colorFondo);
	    	 // Inner box in the background colour, inset 5 pixels, gives the double frame.
	    	 g.fillRect(marxeCadro+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(Mensaxe)+10,tamaFonteAct+10);
	    	 g.setColor (colorFonte);
	    	 g.drawRect(marxeCadro+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(Mensaxe)+10,tamaFonteAct+10);
	    	 g.drawString(Mensaxe,marxeCadro+13,altoPantalla/2-50+tamaFonteAct+10);
    	} else{   	
	    	// primeira pasada: calcula a posicion e o largo do cadro
	    	g.setColor (colorFonte);
	    	// The first pass only measures. x becomes the leftmost start of a centred line and
	    	// largoCadro the widest line plus 20, which sizes the frame before anything is drawn.
	    	// espazo is 32, the space character, so words split on spaces.
	    	for (int k=0;k<Mensaxe.length();k++){
	    		palabra="";
	    		while ((k<Mensaxe.length())&&(Mensaxe.charAt(k)!=espazo)){
	    			   palabra=palabra+Mensaxe.charAt(k);
	    			   k++;
	    		}	    	
	    		/*estudio da palabra*/
	    		if ((g.getFontMetrics().stringWidth(linea)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra))>(anchoPantalla-70)){
	    			// x keeps the smallest left margin of any wrapped line, so the box fits the
	    			// widest one.
	    			if ((anchoPantalla/2-g.getFontMetrics().stringWidth(linea)/2-10)<x){
	    				x=anchoPantalla/2-g.getFontMetrics().stringWidth(linea)/2-10;
	    			}
	    			if (g.getFontMetrics().stringWidth(linea)+20>largoCadro){
	    				largoCadro=g.getFontMetrics().stringWidth(linea)+20;
	    			}
	    			// The word that did not fit starts the next line.
	    			linea=palabra;
	    		} else {
	    			linea=linea+" "+palabra;
	    		}
	    	}
	    	 	linea="";
	    	// segunda pasada: escribe as liñas
	    	int k=0;
	    	g.setColor (colorFonte);	    	
	    	// Repeats the same wrapping so lines break where the first pass measured them.
	    	while (k<Mensaxe.length()){
	    		palabra="";
	    		while ((k<Mensaxe.length())&&(Mensaxe.charAt(k)!=espazo)){
	    			   palabra=palabra+Mensaxe.charAt(k);
	    			   k++;
	    		}	    	
	    		/*estudio da palabra*/
	    		if ((g.getFontMetrics().stringWidth(linea)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra))>(anchoPantalla-70)){
	    			/////nova liña
	    		   y=y+tamaFonteAct+10;
	    			g.drawString(linea,x+10,y);/* escribo a liña*/
	    	       linea=palabra;
	    		} else{
	    		   /*a liña dá mais de si*/
	    		   linea=linea+" "+palabra;
	    		  
	    		}
	    		// Steps over the space that ended the word.
	    		k++;
	    	} 
			// The line still being built never overflowed, so it is drawn after the loop.
			y=y+tamaFonteAct+10;
			g.drawString(linea,x+10,y); /* escribo a ultima liña*/
			y=y+10;
			
			g.setColor (Color.LIGHT_GRAY);
			/*pinto liñas sombra*/
			g.fillRect(x+2,y-5+2,largoCadro,5);
			g.fillRect((x+largoCadro-5+2),(altoPantalla/2-50+2),5,y-(altoPantalla/2-50));
			g.setColor (cor);
			
			
			/*pinto liñas e cadro*/
			g.fillRect(x,altoPantalla/2-50,largoCadro,5);
			g.fillRect(x,altoPantalla/2-50,5,y-(altoPantalla/2-50));
			
			g.fillRect(x,y-5,largoCadro,5);
			g.fillRect((x+largoCadro-5),(altoPantalla/2-50),5,y-(altoPantalla/2-50));
			g.setColor (colorFonte);
			// Outer and inner outlines in the font colour.
			g.drawRect(x,altoPantalla/2-50,largoCadro,y-(altoPantalla/2-50));
			 
			g.drawRect(x+5,altoPantalla/2-50+5,largoCadro-10,y-(altoPantalla/2-50)-10);
    	}
	} 
    public void lanzaURL(String s,int destino){
    	URL url=null;
    	AppletContext context=getAppletContext();
    	if (s.length()>0){
    		try{
    			if (!s.startsWith("http://")&&!s.startsWith("https://")) url=new URL(getCodeBase()+s);
    			else url=new URL(s);
    		}catch (MalformedURLException e){
    			showStatus("URL error: "+s);
    		}
    		if(url!=null){
    			if (destino==0) context.showDocument(url,"_blank");
    			if (destino==1) context.showDocument(url,"_self");
    			if (destino==2) context.showDocument(url,"_parent");
    		}    		
    	}
    }
    /**
     * Draws the end summary: the Eresumo title, the count of wrong attempts and the elapsed time.
     * tempoInicio must already hold elapsed milliseconds, as paintFrame sets just before the call,
     * so 12345 shows as 12.345 seg.
     */
    public void pintaResumen(Graphics g){
		g.setColor(colorFondo);
		// Clears a fixed 700 by 300 area, not the configured size.
		g.fillRect(0,0,700,300);
        Font fonteR =new Font("Arial",Font.PLAIN,24);
        Font fonteP =new Font("Arial",Font.PLAIN,16);
           
        g.setColor(colorFonte); 
        
	    	g.setFont(fonteR);
	    	g.setColor(colorSeleccion);
	    	g.drawString(Eresumo, 20, 30);
	    	g.setFont(fonteP);
	    	g.setColor(colorFonte);	    	
	    	g.drawString(Eintentos+": "+String.valueOf(intentos),20,50);
	    	g.drawString(Etempo+" "+String.valueOf(tempoInicio/1000)+" seg.",20,70);
    }
}
