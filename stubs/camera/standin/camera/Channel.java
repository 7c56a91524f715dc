/*
 * Part of the stand-in for the drone's Wi-Fi camera, a device that cannot be had here; tests and the
 * README's start command run it on loopback in the camera's place.
 *
 * One listening port: each client is served on its own daemon thread, and close() drops the port
 * and every client so the app sees the camera go away.
 */
package standin.camera;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Channel {

	interface Handler {
		void serve(Socket socket) throws IOException;
	}

	private final ServerSocket server = new ServerSocket();
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private final Thread acceptor;

	Channel(String host, int port, Handler handler) throws IOException {
		try {
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(host, port), 16);
		} catch (IOException e) {
			server.close();
			throw e;
		}
		acceptor = StandInCamera.daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					clients.add(socket);
					StandInCamera.daemon(() -> serve(socket, handler));
				} catch (IOException e) {
					// the server socket was closed
				}
			}
		});
	}

	private void serve(Socket socket, Handler handler) {
		try {
			socket.setTcpNoDelay(true);
			handler.serve(socket);
		} catch (IOException | RuntimeException e) {
			// a broken client only ends its own thread
		} finally {
			close(socket);
			clients.remove(socket);
		}
	}

	/** Also waits for the accept thread: the port is only really released once it has left accept(). */
	void close() {
		close(server);
		clients.forEach(Channel::close);
		try {
			acceptor.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
