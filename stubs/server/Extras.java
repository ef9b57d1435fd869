package server;

/**
 * Stand-in chat server: news, the splash picture, credit offers and billing (always unpaid), styles
 * (list, preview, download as SG + six PNG parts), the gateways page with its server-built form, and the
 * phone book upload.
 */
class Extras {
    static final char PATH = Rooms.PATH;
    static final String SPLASH_ID = "s1";
    static final String STYLES = PATH + "stylez";
    static final String STYLE_LIST = STYLES + PATH + "Stylez+";
    static final String GATEWAYS = PATH + "gateways_list";

    /** id, date, title, text */
    private static final String[][] NEWS = {
        {"1", "01/03/2024", "Welcome", "Welcome to the chat. Add your friends, join a room and say hello."},
        {"2", "15/03/2024", "New rooms", "The Regional folder in Rooms has two new rooms: North and South."},
        {"3", "02/04/2024", "Styles", "Change the look of the app: Settings, Change Style. All styles are free."},
    };

    /** id, name, description, title bar, background, selection, text */
    private static final String[][] STYLE_TABLE = {
        {"st1", "Ocean", "Cool blues.", "1f5fa8", "e8f1fb", "5b9bd5", "0b2540"},
        {"st2", "Forest", "Calm greens.", "2e7d32", "eef6ea", "81c784", "1b3a1d"},
        {"st3", "Sunset", "Warm oranges.", "e65100", "fff3e0", "ffb74d", "3e2723"},
        {"st4", "Night", "Dark and quiet.", "263238", "37474f", "607d8b", "eceff1"},
    };

    /** id, price, credits */
    private static final String[][] CREDIT_OFFERS = {
        {"1", "$1.00", "50"},
        {"2", "$2.00", "120"},
    };
    private static final String SMS_NUMBER = "31337";

    /** name, icon index (GCSL), colour of the form's logo */
    private static final String[][] GATEWAY_TABLE = {
        {"Jabber", "17", "5b9bd5"},
        {"Email", "21", "e65100"},
    };

    private final ChatServer server;
    private byte[] splash;

    Extras(ChatServer server) {
        this.server = server;
    }

    /** After login: the splash, stored by the client for its next start, unless it has this one. */
    void splash(User u) {
        if (SPLASH_ID.equals(u.session.splashId)) {
            return;
        }
        if (splash == null) {
            splash = Pictures.splash();
        }
        server.send(u, ChatServer.line("SPL", "1", "0", Pictures.base64(splash), SPLASH_ID));
    }

    // ---- credits ----

    /** CDS: COT per server offer, COO for the SMS offer (its detail differs, the client tells offers by their text). */
    void creditOffers(User u) {
        for (String[] o : CREDIT_OFFERS) {
            server.send(u, ChatServer.line("COT", o[0], o[1], o[2]));
        }
        server.send(u, ChatServer.line("COO", SMS_NUMBER, CREDIT_OFFERS[0][1] + " by SMS", CREDIT_OFFERS[0][2],
                "CREDITS " + u.name));
    }

    /** BU<id>: billing stand-in, never paid, so no credits are added. */
    void buy(User u, String id) {
        for (String[] o : CREDIT_OFFERS) {
            if (o[0].equals(id)) {
                ChatServer.log("purchase by " + u.name + " of offer " + id + ": unpaid");
                server.send(u, ChatServer.line("I", "Get Credits", "Your purchase of " + o[2]
                        + " credits did not go through. No credits were added."));
                return;
            }
        }
        server.send(u, ChatServer.line("E", "Get Credits", "This offer is not available.", "0"));
    }

    /** A text to the credits number ("CREDITS <user>"): billing stand-in again, never paid. */
    void smsReceived(String text) {
        User u = text.startsWith("CREDITS ") ? server.user(text.substring(8).trim()) : null;
        ChatServer.log("sms to " + SMS_NUMBER + " \"" + text + "\": unpaid");
        if (u != null) {
            server.send(u, ChatServer.line("I", "Get Credits", "Your SMS purchase of " + CREDIT_OFFERS[0][2]
                    + " credits was not paid. No credits were added."));
        }
    }

    // ---- news ----

    void unreadNews(User u) {
        for (String[] n : NEWS) {
            if (!u.readNews.contains(Integer.valueOf(n[0]))) {
                server.send(u, "NIU");
                return;
            }
        }
    }

    /** NI: NI|id|title|R or U per article, then NIT. */
    void newsList(User u) {
        for (String[] n : NEWS) {
            server.send(u, ChatServer.line("NI", n[0], n[2], u.readNews.contains(Integer.valueOf(n[0])) ? "R" : "U"));
        }
        server.send(u, "NIT");
    }

    /** NT|id: NT|id|date|title|text, marks it read. */
    void article(User u, String[] f) {
        for (String[] n : NEWS) {
            if (f.length > 1 && n[0].equals(f[1].trim())) {
                u.readNews.add(Integer.valueOf(n[0]));
                server.send(u, ChatServer.line("NT", n[0], n[1], n[2], n[3]));
                return;
            }
        }
        server.send(u, ChatServer.line("E", "News", "This article is not available.", "0"));
    }

    // ---- directory pages ----

    /** GCS|path: the rooms, styles or gateways page. */
    void page(User u, String[] f) {
        String path = f.length > 1 ? f[1] : "";
        int second = path.indexOf(PATH, 1);
        String page = second < 0 ? path : path.substring(0, second);
        if (page.equals(Rooms.ROOT)) {
            server.roomDesk.directory(u, path);
        } else if (page.equals(STYLES)) {
            server.send(u, ChatServer.line("GCSB", STYLES, path, "Choose a style to preview:", "Preview"));
            if (path.equals(STYLE_LIST)) {
                for (String[] s : STYLE_TABLE) {
                    server.send(u, ChatServer.line("GCSL", "1", s[1], "SPP", "Preview"));
                }
            }
            server.send(u, ChatServer.line("GCSE", STYLES));
        } else if (page.equals(GATEWAYS)) {
            server.send(u, ChatServer.line("GCSB", GATEWAYS, path, "Connect your other accounts:", "Open"));
            if (path.equals(GATEWAYS)) {
                for (String[] g : GATEWAY_TABLE) {
                    server.send(u, ChatServer.line("GCSL", g[1], g[0], "FRM", "Open"));
                }
                server.send(u, ChatServer.line("GCSL", "0", "Phone Book", "PBK", "Upload"));
            }
            server.send(u, ChatServer.line("GCSE", GATEWAYS));
        } else {
            server.send(u, ChatServer.line("GCSB", page, path, "Nothing here yet.", "Open"));
            server.send(u, ChatServer.line("GCSE", page));
        }
    }

    // ---- styles ----

    private static String[] style(String idOrPath) {
        for (String[] s : STYLE_TABLE) {
            if (s[0].equals(idOrPath) || (STYLE_LIST + PATH + s[1]).equals(idOrPath)) {
                return s;
            }
        }
        return null;
    }

    /** The theme config of a style: GameConfig colour names = RRGGBB. */
    private static String config(String[] s) {
        int title = Integer.parseInt(s[3], 16);
        int dark = darker(title);
        return "textColor=" + s[6] + ",backgroundColor=" + s[4] + ",titleTextColor=ffffff"
                + ",softKeyTextColor=ffffff,menuTextColor=" + s[6] + ",menuBackgroundColor=" + s[4]
                + ",highlightColor=ffffff,buttonFocusColor=" + s[3] + ",buttonWidth=" + s[5]
                + ",listItemHeight=" + hex(title) + ",listItemWidth=" + hex(title)
                + ",listPadding=" + hex(dark) + ",listSpacing=" + hex(dark)
                + ",listMarginLeft=" + hex(title) + ",listMarginRight=" + hex(title)
                + ",titleHeight=" + hex(dark) + ",titleMargin=" + hex(dark)
                + ",menuItemHeight=" + s[5] + ",menuTopMargin=" + s[5]
                + ",menuBottomMargin=" + hex(darker(Integer.parseInt(s[5], 16))) + ",menuGap="
                + hex(darker(Integer.parseInt(s[5], 16)));
    }

    private static int darker(int rgb) {
        return shade(rgb, 75);
    }

    /** The colour with each part at percent % of its value. */
    private static int shade(int rgb, int percent) {
        int r = (rgb >> 16 & 0xff) * percent / 100;
        int g = (rgb >> 8 & 0xff) * percent / 100;
        int b = (rgb & 0xff) * percent / 100;
        return r << 16 | g << 8 | b;
    }

    private static String hex(int rgb) {
        return String.format("%06x", rgb & 0xffffff);
    }

    /** The six style parts: title bar, background, selected row, soft key bar, menu background, menu highlight. */
    private static byte[][] parts(String[] s) {
        int title = Integer.parseInt(s[3], 16);
        int background = Integer.parseInt(s[4], 16);
        int selection = Integer.parseInt(s[5], 16);
        return new byte[][] {
            Pictures.gradient(240, 22, title, darker(title)),
            Pictures.gradient(240, 320, background, shade(background, 90)),
            Pictures.gradient(240, 20, selection, darker(selection)),
            Pictures.gradient(240, 20, title, darker(title)),
            Pictures.gradient(240, 320, background, background),
            Pictures.gradient(8, 16, selection, darker(selection)),
        };
    }

    /** SPP|^stylez^Stylez+^name -> SPP|id|name|cost|size|text|thumb|key|hash|size|token */
    void stylePreview(User u, String[] f) {
        String[] s = f.length > 1 ? style(f[1]) : null;
        if (s == null) {
            server.send(u, ChatServer.line("E", "Styles", "This style is not available.", "0"));
            return;
        }
        int bytes = config(s).length();
        for (byte[] p : parts(s)) {
            bytes += p.length;
        }
        String thumb = Pictures.base64(Pictures.stylePreview(Integer.parseInt(s[3], 16),
                Integer.parseInt(s[4], 16), Integer.parseInt(s[5], 16), Integer.parseInt(s[6], 16)));
        server.send(u, ChatServer.line("SPP", s[0], s[1], "Free", ((bytes + 1023) / 1024) + "kb", s[2], thumb,
                s[0], hash(s), String.valueOf(bytes), u.name));
    }

    private static String hash(String[] s) {
        return Integer.toHexString(config(s).hashCode());
    }

    /** SPG|id|key|hash|size|token|free -> SG|config, then SPT SPC SPS SPO SPB SPX. */
    void styleDownload(User u, String[] f) {
        String[] s = f.length > 3 ? style(f[1]) : null;
        if (s == null || !s[0].equals(f[2]) || !hash(s).equals(f[3])) {
            server.send(u, ChatServer.line("E", "Styles", "This style is not available.", "0"));
            server.send(u, "SPA");
            return;
        }
        server.send(u, ChatServer.line("SG", config(s)));
        String[] codes = {"SPT", "SPC", "SPS", "SPO", "SPB", "SPX"};
        byte[][] parts = parts(s);
        for (int i = 0; i < codes.length; i++) {
            server.send(u, ChatServer.line(codes[i], Pictures.base64(parts[i])));
        }
        ChatServer.log(u.name + " downloaded style " + s[1]);
    }

    // ---- gateways and phone book ----

    /** FRM|^gateways_list^name: the gateway's form (FS, FIMG, FTXTBOX x2, FB with key GWS, FT). */
    void gatewayForm(User u, String[] f) {
        String path = f.length > 1 ? f[1] : "";
        for (String[] g : GATEWAY_TABLE) {
            if ((GATEWAYS + PATH + g[0]).equals(path)) {
                u.lastGateway = g[0];
                server.send(u, ChatServer.line("FS", g[0]));
                server.send(u, ChatServer.line("FIMG", "0", Pictures.base64(Pictures.logo(Integer.parseInt(g[2], 16)))));
                server.send(u, ChatServer.line("FTXTBOX", "User name", "40", "0"));
                server.send(u, ChatServer.line("FTXTBOX", "Password", "40", "1"));
                server.send(u, ChatServer.line("FB", "Save", "GWS"));
                server.send(u, "FT");
                return;
            }
        }
        server.send(u, ChatServer.line("E", "Gateways", "This gateway is not available.", "0"));
    }

    /** GWS|user|password: the values of the last form shown. */
    void gatewaySave(User u, String[] f) {
        if (u.lastGateway == null || f.length < 3 || f[1].trim().length() == 0) {
            server.send(u, ChatServer.line("E", "Gateways", "Please fill in your user name and password.", "0"));
            return;
        }
        u.gateways.put(u.lastGateway, new String[] {f[1].trim(), f[2]});
        server.send(u, ChatServer.line("I", u.lastGateway, "Your " + u.lastGateway + " account " + f[1].trim()
                + " was saved."));
    }

    /** UAP|name<0x1F>phone|...: the client's phone book. */
    void phoneBook(User u, String[] f) {
        u.phoneBook.clear();
        for (int i = 1; i < f.length; i++) {
            if (f[i].length() > 0) {
                u.phoneBook.add(f[i]);
            }
        }
        ChatServer.log(u.name + " uploaded " + u.phoneBook.size() + " phone book entries");
        server.send(u, ChatServer.line("I", "Phone Book", u.phoneBook.size() + " contacts were uploaded."));
    }
}
