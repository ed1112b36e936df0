/*
 * Stand-in for the other device of remote control, which can't be had here: a phone that controls
 * the app's TV box, or a TV box that the app's phone controls. It speaks the app's line protocol
 * (tcpconnection/ and utils/udpdiscovery/) on loopback only: discovery by UDP broadcast to
 * 127.255.255.255, then one TCP link whose lines are fields joined by ";-;" from phone to box and
 * by ":-:" from box to phone. As a box it keeps what it plays and reports it as the app's box does.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RemotePeer implements Closeable {
	/** The word a phone broadcasts to find boxes. */
	public static final String DISCOVERY_WORD = "com.vnpt.vasc.mytvnet.discovery";
	private static final String LOOPBACK = "127.0.0.1";
	private static final String BROADCAST = "127.255.255.255";

	private final String separator;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final List<Closeable> open = new CopyOnWriteArrayList<Closeable>();
	private final List<Thread> threads = new CopyOnWriteArrayList<Thread>();
	private BufferedWriter out;

	// As a box: what it answers and what it plays.
	private String[] identity;
	private int plays = 0;
	private String playing = null;
	private boolean audio = false;
	/** The box's volume steps, raised and lowered by the phone. */
	public int volume = 0;
	/** Whether the box's user allows a phone that asks to connect. */
	public volatile boolean allow = true;

	private RemotePeer(String separator) {
		this.separator = separator;
	}

	/** As a phone: broadcasts the word and returns the first answer, or null when none comes within a second. */
	public static String discover(int discoveryPort, String word) throws IOException {
		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(LOOPBACK, 0));
		try {
			socket.setBroadcast(true);
			byte[] data = word.getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(BROADCAST), discoveryPort));
			socket.setSoTimeout(1000);
			DatagramPacket answer = new DatagramPacket(new byte[128], 128);
			socket.receive(answer);
			return new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8);
		} catch (SocketTimeoutException e) {
			return null;
		} finally {
			socket.close();
		}
	}

	/** As a phone: connects to the box and sends its connection request, made of these fields. */
	public static RemotePeer phone(int port, String... request) throws IOException {
		RemotePeer peer = new RemotePeer(";-;");
		peer.link(new Socket(LOOPBACK, port));
		peer.send(request);
		return peer;
	}

	/**
	 * As a box: answers discovery with its name and takes one phone's link at a time. It accepts a
	 * request whose first field is 1 and answers with its identity: member id, device id, device
	 * type, manufacturer id, app version and name.
	 */
	public static RemotePeer box(int connectPort, int discoveryPort, String... identity) throws IOException {
		final RemotePeer peer = new RemotePeer(":-:");
		peer.identity = identity;
		final DatagramSocket discovery = new DatagramSocket(null);
		discovery.setReuseAddress(true);
		discovery.bind(new InetSocketAddress(BROADCAST, discoveryPort));
		final DatagramSocket answers = new DatagramSocket(new InetSocketAddress(LOOPBACK, 0));
		final ServerSocket links = new ServerSocket();
		links.setReuseAddress(true);
		links.bind(new InetSocketAddress(LOOPBACK, connectPort));
		final String reply = connectPort + ";@;" + identity[5];
		peer.start(discovery, new Runnable() {
			public void run() {
				try {
					while (true) {
						DatagramPacket probe = new DatagramPacket(new byte[128], 128);
						discovery.receive(probe);
						if (DISCOVERY_WORD.equals(new String(probe.getData(), 0, probe.getLength(), StandardCharsets.UTF_8).trim())) {
							byte[] data = reply.getBytes(StandardCharsets.UTF_8);
							answers.send(new DatagramPacket(data, data.length, probe.getAddress(), probe.getPort()));
						}
					}
				} catch (IOException e) {
					// closed
				}
			}
		});
		peer.open.add(answers);
		peer.start(links, new Runnable() {
			public void run() {
				try {
					while (true) {
						peer.serve(links.accept());
					}
				} catch (IOException e) {
					// closed
				}
			}
		});
		return peer;
	}

	/** One phone's link: its request, then its commands until it goes. */
	private void serve(Socket phone) throws IOException {
		BufferedReader in = link(phone);
		String request = in.readLine();
		if (request == null || !request.split(";-;")[0].equals("1") || !allow) {
			// A request that isn't one, or one the box's user denies, ends the link unanswered.
			received.add(String.valueOf(request));
			phone.close();
			return;
		}
		received.add(request);
		String[] answer = new String[identity.length + 1];
		answer[0] = "1";
		System.arraycopy(identity, 0, answer, 1, identity.length);
		send(answer);
		try {
			for (String line; (line = in.readLine()) != null; ) {
				received.add(line);
				command(line.split(";-;", -1));
			}
		} catch (IOException e) {
			// the phone went
		}
		phone.close();
	}

	/** What the box does on a phone's command, and what it reports back as the app's box does. */
	private void command(String[] c) throws IOException {
		int id = Integer.parseInt(c[0]);
		if (id >= 2 && id <= 5) {
			// A player starts, after the one playing stops: 4 (channel) and 5 (catch-up) play in the
			// channel player, 2 a movie, 3 a clip.
			if (playing != null) {
				send("2", playing);
			}
			playing = String.valueOf(++plays);
			if (id >= 4) {
				send("5", playing, c[1], c[2], c[4], c[3], c[5], c[6]);
			} else {
				send(id == 2 ? "4" : "3", playing, c[2]);
			}
		} else if (id == 6 && playing != null) {
			send("2", playing);
			playing = null;
		} else if (id == 9 || id == 10) {
			volume += id == 9 ? 1 : -1;
		} else if (id == 12 || id == 13 || id == 14) {
			audio = id != 14;
			send("12", audio ? "1" : "0");
		} else if (id == 15 && audio) {
			send("12", "1");
		}
	}

	private BufferedReader link(Socket socket) throws IOException {
		synchronized (this) {
			open.add(socket);
			out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
		}
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		if (identity == null) {
			start(socket, new Runnable() {
				public void run() {
					try {
						for (String line; (line = in.readLine()) != null; ) {
							received.add(line);
						}
					} catch (IOException e) {
						// closed
					}
					received.add("");
				}
			});
		}
		return in;
	}

	private void start(Closeable resource, Runnable work) {
		open.add(resource);
		Thread thread = new Thread(work, "RemotePeer");
		threads.add(thread);
		thread.start();
	}

	/** Sends one line of these fields to the other device. */
	public synchronized void send(String... fields) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			line.append(i > 0 ? separator : "").append(fields[i]);
		}
		out.write(line.append('\n').toString());
		out.flush();
	}

	/** The next line the other device sent ("" once a phone's link has ended), or null after ten seconds. */
	public String next() throws InterruptedException {
		return received.poll(10, TimeUnit.SECONDS);
	}

	/** The next line the other device sent, or null when none has come. */
	public String poll() {
		return received.poll();
	}

	/** Ends every link and socket and waits for the peer's threads. */
	@Override
	public void close() throws IOException {
		for (Closeable c : open) {
			c.close();
		}
		for (Thread t : threads) {
			try {
				t.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
