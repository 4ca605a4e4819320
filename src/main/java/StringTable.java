/**
 * Holds the game's display strings as static two-dimensional tables that the screen-drawing code
 * reads. Every table indexed by Language.current has five columns, one for each value from 0 to 4,
 * so a new language needs a new column in every one of those rows. aboutTexts has a single column
 * and is read at column 0 only. Row numbers are fixed positions that the drawing code names
 * directly, so reordering rows changes which label each screen shows.
 */
public final class StringTable
{
    /* every table is [entry][Language.current]: English, Spanish, Brazilian Portuguese, Bengali, Arabic */
    public static String[][] mainMenuTexts = {
        { "Play", "Jugar", "Jogar", "খেলুন", "العب" },
        { "Options", "Opciones", "Opções", "বিকল্প", "الخيارات" },
        { "Help", "Ayuda", "Ajuda", "সাহায্য", "المساعدة" },
        { "About", "Créditos", "Créditos", "পরিচিতি", "حول اللعبة" },
        { "Exit", "Salir", "Sair", "প্রস্থান", "خروج" }
    };

    /**
     * Rows 0 and 1 are the two options-menu entries. drawOptions highlights row 0 or row 1 for
     * cursor 0 or 1, and neither row for cursor 2.
     */
    public static String[][] subMenuTexts = {
        { "Settings", "Ajustes", "Configurações", "সেটিংস", "الإعدادات" },
        { "Language", "Idioma", "Idioma", "ভাষা", "اللغة" }
    };

    /**
     * Row 0 is the exit-menu heading and is never highlighted, while rows 1 and 2 are the choices
     * for cursor 0 and 1. drawIntro reuses rows 1 and 2 beneath pauseTexts[0].
     */
    public static String[][] optionTexts = {
        { "Exit the game?", "¿Salir del juego?", "Sair do jogo?", "খেলা ছেড়ে যাবেন?", "الخروج من اللعبة؟" },
        { "No", "No", "Não", "না", "لا" },
        { "Yes", "Sí", "Sim", "হ্যাঁ", "نعم" }
    };

    /**
     * The single row is the heading that drawIntro draws at y 26 above the optionTexts choices.
     */
    public static String[][] pauseTexts = {
        { "Play with music?", "¿Con música?", "Com música?", "গান সহ খেলবেন?", "اللعب مع الموسيقى؟" }
    };

    /**
     * drawSettings reads rows 0, 1 and 3: the heading, the label beside the music icon and the
     * label beside the volume bar. Row 2 holds empty strings, and drawSettings never reads it.
     */
    public static String[][] soundTexts = {
        { "Settings", "Ajustes", "Configurações", "সেটিংস", "الإعدادات" },
        { "Music", "Música", "Música", "গান", "الموسيقى" },
        { "", "", "", "", "" },
        { "Vol.", "Vol.", "Vol.", "শব্দ", "صوت" }
    };

    /**
     * Rows 0 to 2 are the headings of help pages 0 to 2. Row 3 is the body of page 0, row 4 the
     * keypad body of page 1, row 6 the touch body of page 1 and row 5 the body of page 2. Each
     * body is wrapped at 86 pixels, shown whole and limited to 8 rows.
     */
    public static String[][] helpTexts = {
        { "Goal", "Objetivo", "Objetivo", "লক্ষ্য", "الهدف" },
        { "Controls", "Controles", "Controles", "নিয়ন্ত্রণ", "التحكم" },
        { "Items", "Objetos", "Itens", "জিনিসপত্র", "العناصر" },
        { "Run across the three worlds to the end of every stage. Do not fall into the gaps.",
          "Corre por los tres mundos hasta el final de cada fase. No caigas en los huecos.",
          "Corra pelos três mundos até o fim de cada fase. Não caia nos buracos.",
          "তিনটি জগৎ পেরিয়ে প্রতিটি পর্বের শেষে পৌঁছাও। ফাঁকে পড়ে যেও না।",
          "اركض عبر العوالم الثلاثة حتى نهاية كل مرحلة. لا تسقط في الحفر." },
        { "2 or up: jump. 8 or down: drop from a ledge. 5 or OK: throw a star. Right soft key: pause.",
          "2 o arriba: saltar. 8 o abajo: bajar de la cornisa. 5 u OK: lanzar estrella. Tecla derecha: pausa.",
          "2 ou cima: pular. 8 ou baixo: descer da borda. 5 ou OK: atirar estrela. Tecla direita: pausa.",
          "2 বা উপরে: লাফ। 8 বা নিচে: তাক থেকে নামা। 5 বা OK: তারা ছোড়া। ডান বোতাম: বিরতি।",
          "2 أو أعلى: قفز. 8 أو أسفل: نزول من الحافة. 5 أو موافق: رمي نجمة. الزر الأيمن: إيقاف." },
        { "Pick up stars to throw. Statues power up your shot. Armoured ninjas need a strong shot.",
          "Junta estrellas y lánzalas. Las estatuas refuerzan el tiro. Un ninja blindado pide tiro fuerte.",
          "Pegue estrelas e atire. Estátuas fortalecem o tiro. Ninja blindado pede tiro forte.",
          "তারা কুড়িয়ে ছোড়ো। মূর্তি আঘাত জোরালো করে। বর্মধারী নিনজায় জোরালো আঘাত লাগে।",
          "اجمع النجوم لترميها. التماثيل تقوي رميتك. النينجا المدرعون يحتاجون رمية قوية." },
        { "Swipe up: jump. Swipe down: drop from a ledge. Tap: throw a star. Pause button: pause.",
          "Desliza arriba: saltar. Abajo: bajar del borde. Toca: lanzar estrella. Botón de pausa: pausa.",
          "Deslize acima: pular. Abaixo: descer da borda. Toque: atirar estrela. Botão de pausa: pausa.",
          "উপরে টানো: লাফ। নিচে: তাক থেকে নামা। ছোঁয়া: তারা ছোড়া। বিরতি বোতাম: বিরতি।",
          "اسحب للأعلى: قفز. اسحب للأسفل: نزول من الحافة. المس: رمي نجمة. زر الإيقاف: إيقاف." }
    };

    /* credit lines, read in the first column only */
    public static String[][] aboutTexts = {
        { "NINJA RUNNER" },
        { "3 worlds, 15 stages" },
        { "Art, music: placeholders" },
        { "Thanks for playing!" },
        { "Version 1.0" },
        { "Thank you for playing!" }
    };

    /* each language's own name */
    public static String[][] selectTexts = {
        { "English", "Español", "Português BR", "বাংলা", "العربية" }
    };

    /**
     * Row 0 is the single blinking keypad prompt. Rows 1 and 2 are the two touch-mode lines drawn
     * together at y 98 and 120, so a touch prompt has to be split across them.
     */
    public static String[][] titleTexts = {
        { "Press OK to start", "Pulsa OK para empezar", "Aperte OK para começar", "শুরু করতে OK চাপো", "اضغط موافق للبدء" },
        { "Tap the screen", "Toca la pantalla", "Toque na tela", "পর্দা ছোঁও", "المس الشاشة" },
        { "to start", "para empezar", "para começar", "শুরু করতে", "للبدء" }
    };

    /**
     * Rows 0 to 2 are the story pages for levelPart 1 to 3. Each is typed out up to
     * GameCanvas.typeProgress characters and wrapped at word breaks.
     */
    public static String[][] storyTexts = {
        { "The moon is red over the village. The Shadow Clan has stolen the temple's sacred scrolls.",
          "La luna brilla roja sobre la aldea. El Clan de la Sombra ha robado los pergaminos sagrados del templo.",
          "A lua brilha vermelha sobre a vila. O Clã da Sombra roubou os pergaminhos sagrados do templo.",
          "গ্রামের উপর লাল চাঁদ উঠেছে। ছায়া গোষ্ঠী মন্দিরের পবিত্র পুঁথিগুলো চুরি করেছে।",
          "القمر أحمر فوق القرية. لقد سرقت عشيرة الظل لفائف المعبد المقدسة." },
        { "You are the last ninja of the temple. Run day and night, and do not stop.",
          "Eres el último ninja del templo. Corre de día y de noche, y no te detengas.",
          "Você é o último ninja do templo. Corra dia e noite, e não pare.",
          "তুমি মন্দিরের শেষ নিনজা। দিনরাত দৌড়াও, থেমো না।",
          "أنت آخر نينجا في المعبد. اركض ليلًا ونهارًا ولا تتوقف." },
        { "Cross the forest, the desert and the fortress, and bring the scrolls home.",
          "Cruza el bosque, el desierto y la fortaleza, y devuelve los pergaminos al templo.",
          "Atravesse a floresta, o deserto e a fortaleza, e traga os pergaminhos de volta.",
          "বন, মরুভূমি আর দুর্গ পেরিয়ে পুঁথিগুলো মন্দিরে ফিরিয়ে আনো।",
          "اعبر الغابة والصحراء والقلعة، وأعد اللفائف إلى المعبد." }
    };

    /**
     * Rows 0 and 1 belong to levelPart 1 and 2 of the game-over screen, and any other part shows
     * no text. Both are typed out like the story pages.
     */
    public static String[][] gameOverTexts = {
        { "You fell. The Shadow Clan keeps the scrolls and the village waits in the dark.",
          "Has caído. El Clan de la Sombra guarda los pergaminos y la aldea espera a oscuras.",
          "Você caiu. O Clã da Sombra fica com os pergaminhos e a vila espera no escuro.",
          "তুমি হেরে গেছ। পুঁথিগুলো ছায়া গোষ্ঠীর হাতেই রইল।",
          "لقد سقطت. بقيت اللفائف مع عشيرة الظل." },
        { "But a ninja always gets up. Train again and start a new run.",
          "Pero un ninja siempre se levanta. Entrena y empieza otra carrera.",
          "Mas um ninja sempre se levanta. Treine e comece outra corrida.",
          "কিন্তু নিনজা আবার উঠে দাঁড়ায়। নতুন করে দৌড় শুরু করো।",
          "لكن النينجا ينهض دائمًا. ابدأ جولة جديدة." }
    };

    /**
     * Same layout as gameOverTexts, used by the victory screen's two parts.
     */
    public static String[][] victoryTexts = {
        { "The fortress falls. The sacred scrolls are back in the temple.",
          "La fortaleza cae. Los pergaminos sagrados vuelven al templo.",
          "A fortaleza cai. Os pergaminhos sagrados voltam ao templo.",
          "দুর্গের পতন হলো। পুঁথিগুলো মন্দিরে ফিরে এল।",
          "سقطت القلعة. عادت اللفائف إلى المعبد." },
        { "The village sleeps in peace. Now you may run any stage.",
          "La aldea duerme en paz. Ahora puedes correr cualquier fase.",
          "A vila dorme em paz. Agora você pode correr qualquer fase.",
          "গ্রাম শান্তিতে ঘুমায়। এখন যেকোনো পর্ব খেলতে পারো।",
          "القرية تنام بسلام. اختر الآن أي مرحلة." }
    };

    /**
     * Without hasSavedGame, rows 0, 1 and 5 form the start menu. When a saved level exists, the
     * first entry is row 1, or row 5 once finalLevel is set, and row 0 comes second; otherwise row
     * 0 is the only entry. With hasSavedGame, row 4 is the typed-out question and rows 2 and 3 are
     * its answers.
     */
    public static String[][] startTexts = {
        { "New game", "Nueva partida", "Novo jogo", "নতুন খেলা", "لعبة جديدة" },
        { "Continue", "Continuar", "Continuar", "চালিয়ে যাও", "متابعة" },
        { "Yes", "Sí", "Sim", "হ্যাঁ", "نعم" },
        { "No", "No", "Não", "না", "لا" },
        { "A new game erases your saved stage and continues. Are you sure?",
          "Una partida nueva borra tu fase guardada y tus reintentos. ¿Seguro?",
          "Um jogo novo apaga sua fase salva e suas continuações. Tem certeza?",
          "নতুন খেলা তোমার সংরক্ষিত পর্ব ও কন্টিনিউ মুছে দেবে। তুমি কি নিশ্চিত?",
          "اللعبة الجديدة تمحو المرحلة المحفوظة والمحاولات. هل أنت متأكد؟" },
        { "Choose stage", "Elegir fase", "Escolher fase", "পর্ব বাছাই", "اختر المرحلة" }
    };

    /**
     * Rows 0 and 2 end in a space, so text appended to them stays separated. Rows 1, 3 and 4 are
     * names with no trailing space.
     */
    public static String[][] mapTexts = {
        { "Continues: ", "Reintentos: ", "Continuações: ", "কন্টিনিউ: ", "المحاولات: " },
        { "Moon Forest", "Bosque Lunar", "Floresta da Lua", "চাঁদের বন", "غابة القمر" },
        { "Stage ", "Fase ", "Fase ", "পর্ব ", "المرحلة " },
        { "Sand Road", "Camino de Arena", "Estrada de Areia", "বালির পথ", "طريق الرمال" },
        { "Dark Fortress", "Fortaleza Oscura", "Fortaleza Escura", "অন্ধকার দুর্গ", "القلعة المظلمة" }
    };

    /**
     * A single row, so 0 is the only valid first index.
     */
    public static String[][] introText = {
        { "Get ready!", "¡Prepárate!", "Prepare-se!", "প্রস্তুত হও!", "استعد!" }
    };

    /**
     * Rows 1 and 7 end with a space and row 2 begins with one, so a value placed after them reads
     * with spacing. Rows 0, 3 to 6 and 8 are standalone labels.
     */
    public static String[][] gameText = {
        { "Life lost!", "¡Vida perdida!", "Vida perdida!", "জীবন গেল!", "خسرت حياة!" },
        { "Continues: ", "Reintentos: ", "Continuações: ", "কন্টিনিউ: ", "المحاولات: " },
        { " left", " restantes", " restam", " বাকি", " متبقية" },
        { "Bonus", "Bonificación", "Bônus", "বোনাস", "المكافأة" },
        { "Stars", "Estrellas", "Estrelas", "তারা", "النجوم" },
        { "Total", "Total", "Total", "মোট", "المجموع" },
        { "Extra continue!", "¡Reintento extra!", "Continuação extra!", "বাড়তি কন্টিনিউ!", "محاولة إضافية!" },
        { "Rank: ", "Rango: ", "Nota: ", "মান: ", "التقدير: " },
        { "Stage clear!", "¡Fase superada!", "Fase concluída!", "পর্ব শেষ!", "اجتزت المرحلة!" }
    };

    /* pause menu; entries 3 and 4 are not shown */
    public static String[][] menuText = {
        { "Resume", "Continuar", "Continuar", "আবার খেলো", "استئناف" },
        { "Music: on", "Música: sí", "Música: sim", "গান: চালু", "الموسيقى: تشغيل" },
        { "Music: off", "Música: no", "Música: não", "গান: বন্ধ", "الموسيقى: إيقاف" },
        { "", "", "", "", "" },
        { "", "", "", "", "" },
        { "Quit", "Abandonar", "Sair", "ছেড়ে দাও", "انسحاب" },
        { "Are you sure?", "¿Seguro?", "Tem certeza?", "তুমি কি নিশ্চিত?", "هل أنت متأكد؟" },
        { "Yes", "Sí", "Sim", "হ্যাঁ", "نعم" },
        { "No", "No", "Não", "না", "لا" }
    };
}
