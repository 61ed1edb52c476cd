/*
 * Drives the ArdoraSons01 applet end to end as main() assembles it. Each test mounts the applet in
 * a Frame with a ContextoXogo stub and runs init and start. It then calls pulsaRato and moveRato
 * directly and draws frames by calling update on an offscreen 720x360 image. Pages that the stub
 * prints with showDocument are captured in saida and compared as text. pecha restores System.out,
 * stops every recorded applet and disposes every recorded frame, even after a failed assertion.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * O xogo tal como o xunta main(): o applet co ContextoXogo, init() co parametros.cfg, os cadros
 * que a animación debuxa con update e os clics e movementos do rato. Cada proba corre enteira no
 * fío de eventos, así os cadros que pide o fío da animación agardan e só contan os da proba.
 * A do comezo vai primeiro, para que main() fixe o xeito de pintar antes de que Swing o lea.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class XogoTest {

	/**
	 * Points inside the four answer buttons, indexed like xogo.correcto. The first test finds the
	 * button colour 100 pixels to the right of each point, so every button is at least that wide.
	 */
	static final int[] BOTON_X = {135, 495, 135, 495}, BOTON_Y = {125, 125, 265, 265};
	/**
	 * Points inside the four pictures, in the same order as the buttons. In modoXogo 1, presses
	 * here are the ones that answer.
	 */
	static final int[] IMAXE_X = {130, 490, 130, 490}, IMAXE_Y = {60, 60, 200, 200};

	/**
	 * Every window and applet a test creates, including the one main() builds, so pecha can clean
	 * it up.
	 */
	List<Frame> ventas = new ArrayList<>();
	List<Applet> xogos = new ArrayList<>();
	/**
	 * ContextoXogo writes "url target" here on each page opening, so tests compare the trimmed
	 * text.
	 */
	ByteArrayOutputStream saida = new ByteArrayOutputStream();
	/**
	 * Taken when the instance is built, before capturaSaida replaces System.out, so pecha can put
	 * it back.
	 */
	PrintStream saidaOrixinal = System.out;
	/**
	 * Same size as the game window asserted in the first test; cadros paints into it and caixa
	 * scans it.
	 */
	BufferedImage pantalla = new BufferedImage(720, 360, BufferedImage.TYPE_INT_RGB);
	/**
	 * The code base always ends in '/', so a relative page resolves by plain concatenation:
	 * "erro.html" is expected as base + "erro.html".
	 */
	String base = new ContextoXogo().getCodeBase().toString();

	/** Nota os sons que o xogo pide e cando os toca ou para. */
	static class Escoita extends ContextoXogo {
		/**
		 * Calls in the order made; loop is played but not recorded.
		 */
		List<String> sons = new ArrayList<>();

		public AudioClip getAudioClip(URL url) {
			// Keeps only the last path segment, so assertions read "play Son1.au" whatever the
			// folder.
			String nome = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
			// The real clip is still built and played, so the sound file must be loadable.
			AudioClip son = super.getAudioClip(url);
			return new AudioClip() {
				public void play() { sons.add("play " + nome); son.play(); }
				public void loop() { son.loop(); }
				public void stop() { sons.add("stop " + nome); son.stop(); }
			};
		}
	}

	@BeforeEach
	void capturaSaida() {
		// Autoflush, so each println is in saida by the time the next assertion reads it.
		System.setOut(new PrintStream(saida, true));
	}

	@AfterEach
	void pecha() {
		System.setOut(saidaOrixinal);
		// Stopping before dispose ends the animation threads, so they don't outlive the test.
		xogos.forEach(Applet::stop);
		ventas.forEach(Frame::dispose);
	}

	/**
	 * A Runnable cannot throw checked exceptions, so the failure is kept and rethrown on the test
	 * thread; JUnit then reports the original assertion. Must not be called from the event thread
	 * itself, where invokeAndWait throws.
	 */
	static void naEDT(Executable corpo) throws Throwable {
		// One-element array because the lambda can only capture effectively final locals.
		Throwable[] erro = {null};
		SwingUtilities.invokeAndWait(() -> {
			try {
				corpo.execute();
			} catch (Throwable e) {
				erro[0] = e;
			}
		});
		if (erro[0] != null) throw erro[0];
	}

	/** Os pasos de main(): o contexto, a xanela visualizable, init() e a animación. */
	Applet monta(Applet xogo, AppletStub contexto) {
		// Never shown; addNotify below makes it displayable so the applet can be laid out and
		// painted.
		Frame venta = new Frame();
		ventas.add(venta);
		xogos.add(xogo);
		// The stub must be set before init, since getCodeBase, getAudioClip and getAppletContext
		// go through it.
		xogo.setStub(contexto);
		venta.add("Center", xogo);
		venta.addNotify();
		xogo.init();
		// start launches xogo.animator, which remata later joins.
		xogo.start();
		return xogo;
	}

	ArdoraSons01 xogo(ContextoXogo contexto) {
		return (ArdoraSons01) monta(new ArdoraSons01(), contexto);
	}

	/**
	 * Each update is one frame, as the animation would draw it. Tests count frames, for example 29
	 * with no change and then the change on the 30th.
	 */
	void cadros(ArdoraSons01 xogo, int n) {
		for (int i = 0; i < n; i++) xogo.update(pantalla.getGraphics());
	}

	/**
	 * No modifiers, time 0, one click, not a popup trigger.
	 */
	MouseEvent rato(Applet xogo, int id, int x, int y) {
		return new MouseEvent(xogo, id, 0, 0, x, y, 1, false);
	}

	/**
	 * Called directly rather than dispatched, so its effect is visible at the next assertion.
	 */
	void preme(ArdoraSons01 xogo, int x, int y) {
		xogo.pulsaRato(rato(xogo, MouseEvent.MOUSE_PRESSED, x, y));
	}

	void premeBoton(ArdoraSons01 xogo, int k) {
		preme(xogo, BOTON_X[k], BOTON_Y[k]);
	}

	/**
	 * HAND_CURSOR is expected over live buttons and the sound square, DEFAULT_CURSOR elsewhere and
	 * over hidden options.
	 */
	int cursorEn(ArdoraSons01 xogo, int x, int y) {
		xogo.moveRato(rato(xogo, MouseEvent.MOUSE_MOVED, x, y));
		return xogo.getCursor().getType();
	}

	/**
	 * A finished game is expected to end its animation thread within 2 seconds.
	 */
	void remata(ArdoraSons01 xogo) throws InterruptedException {
		xogo.animator.join(2000);
		assertFalse(xogo.animator.isAlive());
	}

	/** O menor rectángulo cos píxeles desa cor na pantalla. */
	Rectangle caixa(Color cor) {
		// Stays null if the colour is absent. Adding 1x1 rectangles grows the bounds: pixels at
		// (3,4) and (10,8) give x=3, y=4, width 8, height 5.
		Rectangle r = null;
		for (int y = 0; y < pantalla.getHeight(); y++)
			for (int x = 0; x < pantalla.getWidth(); x++)
				if (pantalla.getRGB(x, y) == cor.getRGB()) {
					if (r == null) r = new Rectangle(x, y, 1, 1);
					else r.add(new Rectangle(x, y, 1, 1));
				}
		return r;
	}

	@Test
	@Order(1)
	void comezaCoaActividadeDoCartafol() throws Throwable {
		// main builds its own frame; the last one from getFrames is taken to be it.
		ArdoraSons01.main(new String[0]);
		Frame[] xanelas = Frame.getFrames();
		Frame venta = xanelas[xanelas.length - 1];
		ArdoraSons01 xogo = (ArdoraSons01) venta.getComponent(0);
		ventas.add(venta);
		xogos.add(xogo);
		// Sleeps outside the event thread so the animation can run and lower tempo below
		// tempoInicial.
		Thread.sleep(1000);
		naEDT(() -> {
			assertTrue(xogo.isShowing());
			assertTrue(xogo.tempo < xogo.tempoInicial, "a animación debuxa os cadros");
			assertEquals(new Dimension(720, 360), venta.getSize());
			cadros(xogo, 1);
			assertEquals("casa", xogo.Opcion[xogo.correcto]);
			assertEquals(new Color(255, 255, 204).getRGB(), pantalla.getRGB(5, 5));
			for (int k = 0; k < 4; k++)
				assertEquals(new Color(153, 204, 255).getRGB(), pantalla.getRGB(BOTON_X[k] + 100, BOTON_Y[k]), "opcion " + k);
			// The orange "?" square; presses at (315,195) in other tests land on it.
			assertEquals(new Color(255, 153, 0).getRGB(), pantalla.getRGB(283, 190), "cadro ?");
			// Clock, attempts and hits boxes are drawn just right of marxeD in the button colour.
			assertEquals(xogo.colorBoton.getRGB(), pantalla.getRGB(xogo.marxeD + 5, 85), "reloxo");
			assertEquals(xogo.colorBoton.getRGB(), pantalla.getRGB(xogo.marxeD + 4, 140), "intentos");
			assertEquals(xogo.colorBoton.getRGB(), pantalla.getRGB(xogo.marxeD + 4, 215), "acertos");
		});
	}

	@Test
	void oCadroTocaOSonDaPalabra() throws Throwable {
		naEDT(() -> {
			Escoita escoita = new Escoita();
			ArdoraSons01 xogo = xogo(escoita);
			preme(xogo, 315, 195);
			assertEquals(List.of("play Son1.au"), escoita.sons);
			new URL(xogo.getCodeBase(), "Son1.au").openStream().close();
		});
	}

	@Test
	void acertoPasaAPalabraSeguinteSaltandoAsBaleiras() throws Throwable {
		naEDT(() -> {
			Escoita escoita = new Escoita();
			ArdoraSons01 xogo = xogo(escoita);
			// Word 1 is blanked, so a correct answer must skip to word 2: "mar", with sound
			// Son3.au.
			xogo.Palabra[1] = "";
			int tempo = xogo.tempo;
			premeBoton(xogo, xogo.correcto);
			assertEquals(1, xogo.acertos);
			// A correct answer adds 60 to the clock.
			assertEquals(tempo + 60, xogo.tempo);
			assertEquals("mar", xogo.Opcion[xogo.correcto]);
			preme(xogo, 315, 195);
			// The previous word's sound is stopped before the new one plays.
			assertEquals(List.of("stop Son1.au", "play Son3.au"), escoita.sons);
		});
	}

	@Test
	void erroMostraAMensaxeEVolveAMesmaPalabra() throws Throwable {
		naEDT(() -> {
			ArdoraSons01 xogo = xogo(new ContextoXogo());
			xogo.urlErro = "erro.html";
			// (correcto+1)%4 is always a wrong option, e.g. correcto 3 gives 0.
			premeBoton(xogo, (xogo.correcto + 1) % 4);
			assertEquals(1, xogo.intentos);
			premeBoton(xogo, xogo.correcto);
			assertEquals(0, xogo.acertos, "durante a mensaxe non se responde");
			cadros(xogo, 1);
			// The message box, drawn in colorSeleccion, must enclose the text in colorFonte;
			// grow(1,1) allows text that touches the edge.
			Rectangle cadro = caixa(xogo.colorSeleccion), texto = caixa(xogo.colorFonte);
			cadro.grow(1, 1);
			assertTrue(cadro.contains(texto), cadro + " " + texto);
			assertTrue(cadro.height > 2 * (xogo.tamaFonteMen + 10), "varias liñas");
			// 1+28 frames keep the message up; the 30th returns to mode 0 and opens urlErro.
			cadros(xogo, 28);
			assertEquals(1, xogo.modoPantalla);
			cadros(xogo, 1);
			assertEquals(0, xogo.modoPantalla);
			assertEquals(base + "erro.html _blank", saida.toString().trim());
			assertEquals("casa", xogo.Opcion[xogo.correcto]);
		});
	}

	@Test
	void pasarOsIntentosRemataOXogo() throws Throwable {
		naEDT(() -> {
			ArdoraSons01 xogo = xogo(new ContextoXogo());
			// One wrong answer is still allowed; only the second ends the game, in mode 9.
			xogo.maxIntentos = 1;
			xogo.urlIntentos = "intentos.html";
			premeBoton(xogo, (xogo.correcto + 1) % 4);
			cadros(xogo, 30);
			assertEquals(0, xogo.modoPantalla, "maxIntentos aínda se permite");
			premeBoton(xogo, (xogo.correcto + 1) % 4);
			cadros(xogo, 29);
			assertEquals(1, xogo.modoPantalla);
			cadros(xogo, 1);
			assertEquals(9, xogo.modoPantalla);
			assertEquals(base + "intentos.html _blank", saida.toString().trim());
			remata(xogo);
		});
	}

	@Test
	void oReloxoRemataOuVolveComezar() throws Throwable {
		naEDT(() -> {
			// modoTempo 0 ends the game when time runs out; modoTempo 1 restarts it.
			for (int opcion = 0; opcion < 2; opcion++) {
				ArdoraSons01 xogo = xogo(new ContextoXogo());
				xogo.modoTempo = opcion;
				xogo.tempoInicial = 3;
				xogo.urlTempo = "tempo.html";
				// Answering first gives acertos 1; then tempo is forced to 3 so the countdown is
				// known: 3, 2, 1, then 0 switches to mode 3 or 4.
				premeBoton(xogo, xogo.correcto);
				xogo.tempo = 3;
				cadros(xogo, 2);
				assertEquals(1, xogo.tempo);
				assertEquals(0, xogo.modoPantalla);
				cadros(xogo, 1);
				assertEquals(3 + opcion, xogo.modoPantalla);
				saida.reset();
				// 30 message frames later the page opens. With modoTempo 1, tempo returns to
				// tempoInicial and acertos is kept.
				cadros(xogo, 30);
				assertEquals(base + "tempo.html _blank", saida.toString().trim());
				if (opcion == 0) {
					assertEquals(9, xogo.modoPantalla);
					remata(xogo);
				} else {
					assertEquals(0, xogo.modoPantalla);
					assertEquals(3, xogo.tempo);
					assertEquals(1, xogo.acertos);
					assertTrue(xogo.animator.isAlive());
				}
			}
		});
	}

	@Test
	void aFinDaListaFelicitaEResume() throws Throwable {
		naEDT(() -> {
			ArdoraSons01 xogo = xogo(new ContextoXogo());
			xogo.urlFelicitacion = "parabens.html";
			// Five correct answers finish the list, giving mode 2. The page opens only on the 30th
			// frame.
			for (int i = 0; i < 5; i++) premeBoton(xogo, xogo.correcto);
			assertEquals(5, xogo.acertos);
			assertEquals(2, xogo.modoPantalla);
			cadros(xogo, 29);
			assertEquals("", saida.toString());
			cadros(xogo, 1);
			assertEquals(base + "parabens.html _blank", saida.toString().trim());
			// tempoInicio is expected to hold the time played.
			assertTrue(xogo.tempoInicio > 0 && xogo.tempoInicio < 60000, "segundos xogados: " + xogo.tempoInicio);
			Rectangle titulo = caixa(xogo.colorSeleccion);
			assertTrue(titulo.x >= 20 && titulo.y + titulo.height <= 35, "Resumo arriba: " + titulo);
			remata(xogo);
		});
	}

	@Test
	void modosEOpcionsOcultas() throws Throwable {
		naEDT(() -> {
			ArdoraSons01 xogo = xogo(new ContextoXogo());
			// "&" marks a hidden option: not drawn, ignored when pressed, default cursor.
			xogo.Alternativa1[1] = "&";
			xogo.modoXogo = 1;
			premeBoton(xogo, xogo.correcto);
			assertEquals(0, xogo.acertos, "no modo 1 responden as imaxes");
			preme(xogo, IMAXE_X[xogo.correcto], IMAXE_Y[xogo.correcto]);
			assertEquals(1, xogo.acertos);
			xogo.modoXogo = 2;
			preme(xogo, IMAXE_X[xogo.correcto], IMAXE_Y[xogo.correcto]);
			assertEquals(1, xogo.acertos, "no modo 2 responden os botóns");
			// The hidden option's position is read back from Opcion rather than assumed.
			int oculta = Arrays.asList(xogo.Opcion).indexOf("&");
			premeBoton(xogo, oculta);
			// Pressing a hidden option counts no attempt.
			assertEquals(0, xogo.intentos);
			cadros(xogo, 1);
			assertEquals(xogo.colorFondo.getRGB(), pantalla.getRGB(BOTON_X[oculta] + 100, BOTON_Y[oculta]));
			assertEquals(xogo.colorFondo.getRGB(), pantalla.getRGB(IMAXE_X[oculta], IMAXE_Y[oculta]));
			assertEquals(Cursor.DEFAULT_CURSOR, cursorEn(xogo, BOTON_X[oculta], BOTON_Y[oculta]));
			assertEquals(Cursor.HAND_CURSOR, cursorEn(xogo, BOTON_X[xogo.correcto], BOTON_Y[xogo.correcto]));
			assertEquals(Cursor.HAND_CURSOR, cursorEn(xogo, 315, 195));
			assertEquals(Cursor.DEFAULT_CURSOR, cursorEn(xogo, 5, 5));
			premeBoton(xogo, xogo.correcto);
			assertEquals(2, xogo.acertos);
		});
	}

	@Test
	void abrePaxinasSegundoEnderezoEDestino() throws Throwable {
		naEDT(() -> {
			ArdoraSons01 xogo = xogo(new ContextoXogo());
			xogo.Merro1 = "";
			String[] enderezos = {"paxina.html", "http://exemplo.gal/a.html", "https://exemplo.gal/a.html", "http://exemplo:porto/"};
			String[] abertas = {base + "paxina.html _blank", "http://exemplo.gal/a.html _self",
					"https://exemplo.gal/a.html _parent", "URL error: http://exemplo:porto/"};
			for (int i = 0; i < 4; i++) {
				xogo.urlErro = enderezos[i];
				// i%3 gives destinoErro 0, 1, 2, 0, which open as _blank, _self, _parent. The
				// fourth address has a non-numeric port and prints "URL error:" instead.
				xogo.destinoErro = i % 3;
				saida.reset();
				premeBoton(xogo, (xogo.correcto + 1) % 4);
				cadros(xogo, 1);
				assertEquals(abertas[i], saida.toString().trim());
				assertEquals(0, xogo.modoPantalla, "sen mensaxe volve no mesmo cadro");
			}
		});
	}

	@Test
	void alternativaBaleiraDeixaASuaOpcionOculta(@TempDir Path cartafol) throws Throwable {
		naEDT(() -> {
			List<String> cfg = new ArrayList<>();
			for (String linea : Files.readAllLines(Path.of(ArdoraSons01.class.getResource("parametros.cfg").toURI())))
				if (!linea.startsWith("chivata ")) cfg.add(linea);
			// O chivata vai antes da Lista.
			cfg.add(0, String.format("%-26s}}}cousa##rio#ceo#sal#}}caixa#cabra#mor#son#uva#}}cama#pan#pe#col#loa#}", "chivata"));
			Files.write(cartafol.resolve("parametros.cfg"), cfg);
			// O cartafol do xogador vai diante no class path.
			URL clases = ArdoraSons01.class.getProtectionDomain().getCodeSource().getLocation();
			// With the platform loader as parent, ArdoraSons01 and ContextoXogo load afresh from
			// here and find the new parametros.cfg first. Applet and AppletStub still come from
			// the platform, so those casts work. The reloaded class differs from the test's
			// ArdoraSons01, so its members are reached by reflection.
			ClassLoader cargador = new URLClassLoader(new URL[] {cartafol.toUri().toURL(), clases}, ClassLoader.getPlatformClassLoader());
			Class<?> clase = cargador.loadClass("ArdoraSons01");
			Applet xogo = monta((Applet) clase.getDeclaredConstructor().newInstance(),
					(AppletStub) cargador.loadClass("ContextoXogo").getDeclaredConstructor().newInstance());
			// The code base follows the reloaded ContextoXogo to the temporary folder.
			assertEquals(cartafol, Path.of(xogo.getCodeBase().toURI()));
			Field opcion = clase.getDeclaredField("Opcion"), correcto = clase.getDeclaredField("correcto");
			Method pulsa = clase.getDeclaredMethod("pulsaRato", MouseEvent.class);
			// The reloaded classes sit in a different runtime package, so package access needs
			// setAccessible.
			opcion.setAccessible(true);
			correcto.setAccessible(true);
			pulsa.setAccessible(true);
			// Presses whichever button is correct at that moment.
			Executable acerta = () -> {
				int k = correcto.getInt(xogo);
				pulsa.invoke(xogo, rato(xogo, MouseEvent.MOUSE_PRESSED, BOTON_X[k], BOTON_Y[k]));
			};
			acerta.execute();
			List<String> palabra2 = Arrays.asList((String[]) opcion.get(xogo));
			assertTrue(palabra2.contains("&"), palabra2.toString());
			acerta.execute();
			assertTrue(Arrays.asList((String[]) opcion.get(xogo)).contains("rio"));
		});
	}
}
