/*
 * Stand-in d'un téléservice (INS, e-prescription) : serveur HTTP local qui répond à chaque requête
 * SOAP par la requête elle-même ; une Fault revient en faute (HTTP 500).
 * Lancement : java stubs/Teleservice.java 8080
 */
package fr.raltara.segur.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class Teleservice {

    private static final Pattern FAUTE = Pattern.compile("<(\\w+:)?Body[^>]*>\\s*<(\\w+:)?Fault[\\s>]");

    /** Démarre le serveur sur 127.0.0.1 et le port donné (0 : un port libre). */
    public static HttpServer demarrer(int port) throws IOException {
        HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serveur.createContext("/", echange -> {
            byte[] requete = echange.getRequestBody().readAllBytes();
            echange.getResponseHeaders().put("Content-Type", echange.getRequestHeaders().get("Content-Type"));
            boolean faute = FAUTE.matcher(new String(requete, StandardCharsets.UTF_8)).find();
            echange.sendResponseHeaders(faute ? 500 : 200, requete.length);
            echange.getResponseBody().write(requete);
            echange.close();
        });
        serveur.start();
        return serveur;
    }

    public static void main(String[] args) throws IOException {
        HttpServer serveur = demarrer(Integer.parseInt(args[0]));
        System.out.println("Téléservice à l'écoute sur http://127.0.0.1:" + serveur.getAddress().getPort() + "/");
    }
}
