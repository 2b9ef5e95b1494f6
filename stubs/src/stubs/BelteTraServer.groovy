/*
 * Stand-in for the belteTra server, which can't be had here. It keeps the customers (by
 * emailAddress) and products (by sku) that devices send, records each change as a {name, event}
 * entry in the record's devices, answers each device with the records that other devices changed
 * since it last asked, answers /status, and checks basic auth on the record endpoints.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

class BelteTraServer {

    final HttpServer server
    final String authorization
    // kind ('customers' or 'products') -> key -> record
    final Map<String, Map<String, JsonObject>> records = [customers: [:], products: [:]]
    // kind + key -> number of the change that touched it last; device + kind -> last number it saw
    final Map<String, Long> changedAt = [:]
    final Map<String, Long> seenBy = [:]
    long changes

    BelteTraServer(int port, String user, String password) {
        authorization = 'Basic ' + "$user:$password".bytes.encodeBase64()
        server = HttpServer.create(new InetSocketAddress('localhost', port), 0)
        server.createContext('/api/customers') { handle(it, 'customers', 'emailAddress', 'email') }
        server.createContext('/api/products') { handle(it, 'products', 'sku', 'sku') }
        server.createContext('/api/products/status') { answer(it, 200, status()) }
    }

    /** Starts a server: port, user and password, by default 8085, till and belteTra-secret. */
    static void main(String... args) {
        def server = new BelteTraServer((args[0] ?: '8085') as int, args[1] ?: 'till', args[2] ?: 'belteTra-secret').start()
        println "belteTra server stand-in on http://localhost:${server.port}/api"
    }

    BelteTraServer start() { server.start(); this }

    void stop() { server.stop(0) }

    int getPort() { server.address.port }

    synchronized String status() {
        "belteTra server: ${records.customers.size()} customers, ${records.products.size()} products, $changes changes"
    }

    private synchronized handle(HttpExchange exchange, String kind, String key, String queryKey) {
        try {
            if (exchange.requestHeaders.getFirst('Authorization') != authorization)
                return answer(exchange, 401, '')
            def query = (exchange.requestURI.rawQuery ?: '').tokenize('&').collectEntries {
                it.split('=', 2).collect { URLDecoder.decode(it, 'UTF-8') }
            }
            String device = query.device
            switch (exchange.requestMethod) {
                case 'POST':
                case 'PUT':
                    def record = JsonParser.parseString(exchange.requestBody.text).asJsonObject
                    return answer(exchange, 200, keep(kind, record.get(key).asString, record, device,
                            exchange.requestMethod == 'POST' ? 'created' : 'updated').toString())
                case 'DELETE':
                    def record = records[kind][query[queryKey]]
                    if (!record) return answer(exchange, 404, '')
                    return answer(exchange, 200, keep(kind, query[queryKey], record, device, 'deleted').toString())
                case 'GET':
                    def since = seenBy[device + kind] ?: 0L
                    def feed = new JsonArray()
                    records[kind].each { id, record ->
                        def devices = record.getAsJsonArray('devices')
                        if (changedAt[kind + id] > since && devices.last().asJsonObject.get('name')?.asString != device)
                            feed.add(record)
                    }
                    seenBy[device + kind] = changes
                    return answer(exchange, 200, feed.toString())
                default:
                    return answer(exchange, 405, '')
            }
        } catch (Exception e) {
            answer(exchange, 400, e.toString())
        }
    }

    private JsonObject keep(String kind, String id, JsonObject record, String device, String event) {
        def kept = records[kind][id] ?: record
        def devices = kept.get('devices')?.isJsonArray() ? kept.getAsJsonArray('devices') : new JsonArray()
        def change = new JsonObject()
        change.addProperty('name', device)
        change.addProperty('event', event)
        devices.add(change)
        record.add('devices', devices)
        records[kind][id] = record
        changedAt[kind + id] = ++changes
        record
    }

    private static void answer(HttpExchange exchange, int code, String body) {
        def bytes = body.getBytes('UTF-8')
        exchange.responseHeaders.add('Content-Type', 'application/json')
        exchange.sendResponseHeaders(code, bytes.length ?: -1)
        exchange.responseBody.withStream { it.write(bytes) }
    }
}
