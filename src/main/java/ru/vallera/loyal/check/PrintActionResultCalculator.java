/*
 * Turns an advertising action's message text into a print template document and an action result
 * for a purchase. doResult first splits the text into lines and reads each line's alignment and
 * font tags. It then replaces the %...% mnemonics with either plain Text cells (customer name,
 * purchase date) or Element placeholders whose values are stored in templateDataset. Finally it
 * puts the lines into one Document section, inserts a TemplatedPrintObject at the front of
 * printObjects, and stamps the result with the action GUID and the subclass description.
 * Subclasses supply custom mnemonics and the description.
 */
package ru.vallera.loyal.check;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.cards.CardEntity;
import ru.vallera.cards.ClientEntity;
import ru.vallera.discounts.AdvertisingException;
import ru.vallera.loyal.calculation.CalculateSession;
import ru.vallera.loyal.check.discount.AdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountPurchaseEntity;
import ru.vallera.pos.currency.CurrencyUtil;
import ru.vallera.pos.fiscalprinter.templates.parser.Aligns;
import ru.vallera.pos.fiscalprinter.templates.parser.Document;
import ru.vallera.pos.fiscalprinter.templates.parser.Element;
import ru.vallera.pos.fiscalprinter.templates.parser.Font;
import ru.vallera.pos.fiscalprinter.templates.parser.Line;
import ru.vallera.pos.fiscalprinter.templates.parser.LineCell;
import ru.vallera.pos.fiscalprinter.templates.parser.Section;
import ru.vallera.pos.fiscalprinter.templates.parser.Text;

/**
 * Реализация генерации печатных форм из сообщений рекламных акций.
 */
public abstract class PrintActionResultCalculator
{
    private static final Logger log = LoggerFactory.getLogger(PrintActionResultCalculator.class);

    /**
     * Mnemonic codes are matched by prefix, so anything written after the code inside the percent
     * signs, such as "width: 20" or a date mask, stays part of the mnemonic string handed to the
     * resolving methods.
     */
    private static final String PURCHASE_DATE = "PurchaseDate";

    private static final String CUSTOMER = "Customer";

    private static final String DISCOUNT = "DiscountSum";

    private static final String TOTAL_DISCOUNT = "TotalDiscount";

    protected static final String COUPON_DISCOUNT = "CouponDiscount";

    protected static final String COUPON_NAME = "CouponName";

    protected static final String COUPON_DESCRIPTION = "CouponDescription";

    protected static final String COUPON_START_DATE = "CouponStartDate";

    protected static final String COUPON_END_DATE = "CouponEndDate";

    protected static final String CHECK_SUM_END = "CheckSumEnd";

    protected static final String CHECK_SUM_START = "CheckSumStart";

    protected static final String INTERNAL_CARD = "InternalCard";

    /**
     * Delimiter around a mnemonic in the message text; replaceMnemonicsAndGet puts it back around
     * text that turned out not to be a mnemonic.
     */
    protected static final String FC = "%";

    /**
     * Filled once in the static block with twelve codes; isMnemonic reads it, and because it tests
     * by prefix the set's iteration order does not change its answer.
     */
    private static final Set<String> MNEMONIC_CODES = new HashSet<String>();

    /**
     * Lazy first group, so for "Hi %Customer width:10%!" group 1 is "Hi ", group 2 is "Customer
     * width:10" and group 3 is "!"; group 2 cannot contain a percent sign.
     */
    private static final String MESSAGE_FORMAT = "(.*?)%([^%]+)%(.*)";

    private static final Pattern PATTERN = Pattern.compile(MESSAGE_FORMAT);

    static
    {
        MNEMONIC_CODES.add(PURCHASE_DATE);
        MNEMONIC_CODES.add(CUSTOMER);
        MNEMONIC_CODES.add(DISCOUNT);
        MNEMONIC_CODES.add(TOTAL_DISCOUNT);
        MNEMONIC_CODES.add(COUPON_DISCOUNT);
        MNEMONIC_CODES.add(COUPON_NAME);
        MNEMONIC_CODES.add(COUPON_DESCRIPTION);
        MNEMONIC_CODES.add(COUPON_START_DATE);
        MNEMONIC_CODES.add(COUPON_END_DATE);
        MNEMONIC_CODES.add(CHECK_SUM_END);
        MNEMONIC_CODES.add(CHECK_SUM_START);
        MNEMONIC_CODES.add(INTERNAL_CARD);
    }
    /**
     * Built lazily by getLines and then reused, so mnemonic substitution done on these Line
     * objects is what fillPrintObjects later puts into the document.
     */
    private List<Line> lines;
    /**
     * The templated document built by fillPrintObjects is inserted at index 0, ahead of anything
     * already in this list.
     */
    List<PrintObject> printObjects = new ArrayList<>();

    //Результат отработки калькулятора
    private AdvertisingActionResultEntity actionResult;
    public List<PrintObject> getPrintObjects()
    {
        return printObjects;
    }

    public void setPrintObjects(List<PrintObject> printObjects)
    {
        this.printObjects = printObjects;
    }

    /**
     * Keys are lower-cased mnemonic codes such as "discountsum" and "internalcard", which Element
     * cells also carry as their value; getMnemonicValue fills it while substituting and reads it
     * back to size the cell.
     */
    Map<String, Object> templateDataset = new HashMap<>();
    public Map<String, Object> getTemplateDataset()
    {
        return templateDataset;
    }

    public void setTemplateDataset(Map<String, Object> templateDataset)
    {
        this.templateDataset = templateDataset;
    }
    /**
     * Строка для печати.
     */
    private String text;

    public String getText()
    {
        return text;
    }
    /**
     * Сессия расчета.
     */
    private CalculateSession session;
    public CalculateSession getSession()
    {
        return session;
    }

    /**
     * Чек.
     */
    private Purchase purchase;
    /** Идентификатор акции. */
    private Long advertisingActionGUID;
    /** Номер плагина. */
    private Long pluginNumber;
    public Long getPluginNumber()
    {
        return pluginNumber;
    }
    public AdvertisingActionResultEntity getActionResult()
    {
        return actionResult;
    }
    /**
     * Only stores the inputs; nothing is parsed or computed until doResult runs.
     */
    public PrintActionResultCalculator(CalculateSession session, Purchase purchase, Long advertisingActionGUID,
                                       Long pluginNumber, String text)
    {
        this.session = session;
        this.purchase = purchase;
        this.advertisingActionGUID = advertisingActionGUID;
        this.pluginNumber = pluginNumber;
        this.text = text;
    }
    /**
     *  Проверка, является ли значение мнемоникой. Значение считается мнемоникой, если оно начинается с одного из
     *  мнемокодов списка; после мнемокода могут следовать дополнительные символы (например, настройка ширины).
     *
     * @param code
     *            - код проверяемой мнемоники.
     * @return true - если параметр code является названием одной из мнемоник; иначе false.
     */
    private static boolean isMnemonic(String code)
    {
        boolean result = false;
        if (code != null)
        {
            // A null code gives false; any code that merely begins with a listed name, for example
            // "CustomerName", also counts as a mnemonic.
            for (String mnemonicCode : MNEMONIC_CODES)
            {
                // Проверка по началу строки
                if (code.startsWith(mnemonicCode))
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Составляет список обрабатываемых ячеек, выделенных в своём содержимом.
     * Преобразует строку с одним или более мнемокодами в список объектов с отметкой, какие из них - мнемокоды и отметкой их режима обработки.
     *
     * @param line
     *            строка для преобразования.
     * @return Список обрабатываемых ячеек, выделенных в своём содержимом.
     */
    protected List<LineCell> replaceMnemonicsAndGet(String line)
    {

        // Works recursively: the first %...% pair splits the line into head, mnemonic and tail,
        // the head and tail are parsed the same way, and the cells are concatenated in text order.
        List<LineCell> result = new ArrayList<>();
        log.trace("entering replaceMnemonicsAndGet(String). The argument is: \"{}\"", line);
        if (line != null)
        {
            Matcher m = PATTERN.matcher(line);
            if (m.matches())
            {
                if (isMnemonic(m.group(2)))
                {
                    result.addAll(replaceMnemonicsAndGet(m.group(1)));
                    result.add(getMnemonicValue(m.group(2)));
                    result.addAll(replaceMnemonicsAndGet(m.group(3)));
                }
                else
                {
                    // For a non-mnemonic the percent signs are put back on the head and tail. For
                    // "5%off%Customer%" the head becomes "5%" (plain text), "off" becomes text,
                    // and the tail "%Customer%" is then recognised as the customer mnemonic.
                    result.addAll(replaceMnemonicsAndGet(m.group(1) + FC));
                    Text text = new Text();
                    text.setValue(m.group(2));
                    result.add(text);
                    result.addAll(replaceMnemonicsAndGet(FC + m.group(3)));
                }
            }
            else
            {
                // Text without a %...% pair becomes one Text cell; an empty head or tail adds no
                // cell at all.
                if (!line.isEmpty())
                {
                    Text text = new Text();
                    text.setValue(line);
                    result.add(text);
                }
            }
         }
         log.trace("leaving replaceMnemonicsAndGet(String). The result is: \"{}\"", result);
         return result;
     }
     /**
      * Получение данных связанных со значением мнемокода.
      *
      * @param mnemoenic
      *            - мнемоника.
      * @return - элемент со значением мнемоники.
      */
    protected LineCell getMnemonicValue(String mnemoenic)
    {
        // Для обычного текста
        Text resultText = new Text();
        // Для подстановочных параметров
        Element resultElement = new Element();
        // The default Element is only returned when some branch below gives it a value; otherwise
        // the Text is returned, and its value stays null if nothing matched.
        resultElement.setTrim(true);
        String result = "";
        if (mnemoenic != null)
        {
            // Customer and purchase-date mnemonics are resolved immediately into literal text cut
            // to the requested width, and they never go through templateDataset.
            if (mnemoenic.startsWith(CUSTOMER))
            {
                resultText.setValue(formatWidth(mnemoenic, getClientName(purchase, mnemoenic)));
            }
            else if (mnemoenic.startsWith(PURCHASE_DATE))
            {
                resultText.setValue(formatWidth(mnemoenic, couponDateFormat(mnemoenic)));
            }
            // For both branches above the value is never null (getClientName falls back to "" and
            // the date is always formatted), so those mnemonics always return here.
            if (resultText.getValue() != null)
            {
                return resultText;
            }
            // The remaining built-in codes become Element placeholders named by the lower-cased
            // code; only the discount and internal card values are put into templateDataset by
            // this method.
            if (mnemoenic.startsWith(DISCOUNT))
            {
                resultElement.setValue(DISCOUNT.toLowerCase());
                // The value is the sum from getActionDiscountsSum for this action, turned into
                // text by CurrencyUtil.convertMoneyToText.
                templateDataset.put(DISCOUNT.toLowerCase(), CurrencyUtil.convertMoneyToText(getActionDiscountsSum(purchase, advertisingActionGUID)));
            }
            else if (mnemoenic.startsWith(INTERNAL_CARD))
            {
                // Takes the first card entry that is internal and has a number; if there is none
                // the Element keeps a null value and an empty Text is returned instead.
                if (!purchase.getCardsInfo().isEmpty())
                {
                    for (CardInfo cardInfo : purchase.getCardsInfo()) {
                        if (cardInfo != null && cardInfo.isInternal() && cardInfo.getCardNumber() != null) {
                            resultElement.setValue(INTERNAL_CARD.toLowerCase());
                            templateDataset.put(INTERNAL_CARD.toLowerCase(), cardInfo.getCardNumber());
                            break;
                        }
                    }
                }
            }
            else if (mnemoenic.startsWith(TOTAL_DISCOUNT))
            {
                // No dataset entry is written here for this key or the two check-sum keys, so
                // their values must come from elsewhere in templateDataset.
                resultElement.setValue(TOTAL_DISCOUNT.toLowerCase());
            }
            else if (mnemoenic.startsWith(CHECK_SUM_START))
            {
                resultElement.setValue(CHECK_SUM_START.toLowerCase());
            }
            else if (mnemoenic.startsWith(CHECK_SUM_END))
            {
                resultElement.setValue(CHECK_SUM_END.toLowerCase());
            }
            else
            {
                // Codes not handled above, including the coupon ones, are left to the subclass,
                // and the type of object it returns decides which cell is used.
                LineCell custom = parseCustomMnemoenic(mnemoenic);
                if (custom instanceof Element)
                {
                    resultElement = (Element) custom;
                }
                else if (custom instanceof Text)
                {
                    resultText = (Text) custom;
                }
                else
                {
                    log.warn("getMnemonicValue: the argument [\"{}\"] was NOT RECOGNIZED as a mnemonic", mnemoenic);
                }
            }
        }
        else
        {
            log.warn("getMnemonicValue: the argument is NULL!");
        }
        if (resultElement.getValue() != null)
        {
            Object value = templateDataset.get(resultElement.getValue());
            Integer width = getWidthPropertyValue(mnemoenic);
            // The requested width is kept only when it is above 1 and the known value does not
            // exceed it. For a 10-character value, "width: 6" gives width 6, "width: 20" gives 10,
            // and no width also gives 10.
            if (width != null && width > 1 && (value == null | (value != null && width <= value.toString().length())))
            {
                resultElement.setWidth(new BigDecimal(width));
            }
            else if (value != null)
            {
                resultElement.setWidth(new BigDecimal(value.toString().length()));
            }
            resultElement.setTrim(true);
            return resultElement;
        }
        return resultText;
    }
    /**
     * Парсинг кастомных мнемоник
     *
     * @param mnemoenic
     *            - мнемоника
     * @return Вид полученого объекта может быть: Element - для вычисляемых параметров; Text - для текстовых вставок.
     */
    protected abstract LineCell parseCustomMnemoenic(String mnemoenic);
    /**
     * Получить фамилию, имя, отчество клиента.
     *
     * @param purchase
     *            чек.
     * @param pattern
     *            паттерн для генерации ФИО. Формат должен содержать буквы L, F, M, позиции которых определяют
     *            порядок фамилии, имени и отчества.
     * @return Фамилия, имя, отчество клиента в заданном порядке; если их нет, то альтернативное значение
     *         ("alternative: какой-либо текст") или пустая строка.
     */
    private static String getClientName(Purchase purchase, String pattern)
    {
        // Returns the name parts in the order of the letters in the format; if there is no client
        // or none of the requested parts is filled in, it uses the "alternative:" text, and if
        // that is missing too it uses "".
        String result = null;
        log.trace("entering getClientName(Purchase, String). the arguments are: purchase [{}], pattern [{}]", purchase, pattern);
        ClientEntity client = getClient(purchase);
        if (client != null)
        {
            // Считываем имя, отчество и фамилию клиента.
            String firstName = StringUtils.trimToNull(client.getFirstName());
            String middleName = StringUtils.trimToNull(client.getMiddleName());
            String lastName = StringUtils.trimToNull(client.getLastName());
            // По-умочанию выстраиваем Фамилия Имя Отчество.
            String format = getAddressingFormat(pattern).toUpperCase();
            // Работаем с алфавитом английским.
            int lastNameIndex = format.indexOf("L");
            int firstNameIndex = format.indexOf("F");
            int middleNameIndex = format.indexOf("M");
            // Делаем ассоциативный массив с указанием номера/значения ячейки. Автоматически элементы сортируются по ключу в возрастающем порядке.
            SortedMap<Integer, String> namePartsOrder = new TreeMap<>();
            // Добавляем фамилио-имя-отчество по местам загружаем в массив.
            if (lastNameIndex >= 0 && lastName != null)
            {
                namePartsOrder.put(lastNameIndex, lastName);
            }
            if (firstNameIndex >= 0 && firstName != null)
            {
                namePartsOrder.put(firstNameIndex, firstName);
            }
            if (middleNameIndex >= 0 && middleName != null)
            {
                namePartsOrder.put(middleNameIndex, middleName);
            }
            // Если массив не пустой, составляем ФИО
            if (!namePartsOrder.isEmpty())
            {
                StringBuilder sb = new StringBuilder();
                for (Integer idx : namePartsOrder.keySet())
                {
                    // Берем по ключу значение.
                    sb.append(namePartsOrder.get(idx) + " ");
                }
                // Drops the trailing space that follows the last part; the map is not empty here,
                // so at least one part and one space were appended.
                sb.setLength(sb.length() - 1);
                result = sb.toString();
            }
        }
        if (result == null)
        {
            result = getAlternativeAddressing(pattern);
        }
        log.trace("leaving getClientName(Purchase, String). the result is: \"{}\"", result);
        return result != null ? result : "";
    }

    /**
     * Обрезать текст до ширины, указанной в паттерне.
     *
     * @param pattern строка для проверки.
     * @param text строка для вставки значения.
     * @return текст, обрезанный по ширине.
     */
    private static String formatWidth(String pattern, String text){
        // A null text stays null; otherwise the text is trimmed and, when the width is above 1,
        // cut to that many leading characters, so "width: 1" or "width: 0" only trims.
        if (text != null){
            Integer width = getWidthPropertyValue(pattern);
            if (width != null && width > 1)
                return StringUtils.left(text.trim(),width);
            else
                return text.trim();
        } else
            return null;
    }

    /**
     * Captures everything after "alternative:" up to the first comma, so "alternative: Dear
     * client, width: 20" yields "Dear client".
     */
    private static final String ALTERNATIVE_ADDRESSING_REGEXP = ".*alternative\\s*:\\s*([^,]+).*";

    /**
     * The leading greedy part makes the last "width:" in the string the one that is read.
     */
    private static final String ADDRESSING_WIDTH_REGEXP = ".*width\\s*:\\s*(\\d+).*";

    /**
     * Keys are lower case because getAlignmentValue lower-cases the captured word before looking
     * it up.
     */
    private static Map<String, Alignment> alignmentMapping;

    static
    {
        alignmentMapping = new HashMap<>();
        alignmentMapping.put("left", Alignment.LEFT);
        alignmentMapping.put("right", Alignment.RIGHT);
        alignmentMapping.put("center", Alignment.CENTER);
    }

    /**
     * Допустимые значения выравнивания.
     */
    private static enum Alignment
    {LEFT, RIGHT, CENTER}

    /**
     * Получить альтернативное обращение из паттерна.
     *
     * @param pattern
     *            строка для проверки.
     * @return альтернативное обращение для паттерна.
     */
    private static String getAlternativeAddressing(String pattern)
    {
        // Returns null when there is no pattern or it has no "alternative:" part, which lets
        // getClientName fall back to "".
        String result = null;
        log.trace("entering getAlternativeAddressing(String). The arguemnt is: \"{}\"", pattern);
        if (pattern != null)
        {
            Pattern p = Pattern.compile(ALTERNATIVE_ADDRESSING_REGEXP);
            Matcher m = p.matcher(pattern);
            if (m.matches())
            {
                result = m.group(1).trim();
            }
        }
        log.trace("leaving getAlternativeAddressing(String). The result is: \"{}\"", result);
        return result;
    }

    private static final String ADDRESSING_ALIGNMENT_REGEXP = ".*align\\s*:\\s*(\\w+).*";

    /**
     * Получить требуемое значение выравнивания из паттерна.
     *
     * @param pattern
     *            строка для проверки.
     * @return значение выравнивания для паттерна.
     */
    @SuppressWarnings("unused")
    private static Alignment getAlignmentValue(String pattern)
    {
        Alignment result = null;
        log.trace("entering getAlignmentValue(String). The arguemnt is: \"{}\"", pattern);
        if (pattern != null)
        {
            Pattern p = Pattern.compile(ADDRESSING_ALIGNMENT_REGEXP);
            Matcher m = p.matcher(pattern);
            if (m.matches())
            {
                // An unknown word gives a null lookup, and the fallback below then turns it into
                // LEFT.
                result = alignmentMapping.get(m.group(1).trim().toLowerCase());
            }
        }
        if (result == null)
        {
            result = Alignment.LEFT;
        }
        log.trace("leaving getAlignmentValue(String). The result is: \"{}\"", result);
        return result;
    }

    /**
     * Паттерн для построения ФИО по умолчанию.
     */
    private static final String DEFAULT_ADDRESSING_FORMAT = "L_F_M";

    /**
     * Captures word characters after "format:", which include letters, digits and underscores, so
     * "format: L_F" keeps the underscore.
     */
    private static final String ADDRESSING_FORMAT_REGEXP = ".*format\\s*:\\s*(\\w+).*";

    /**
     * Applies only when the entire mnemonic is "Customer_" followed by word characters, for
     * example "Customer_FML"; any extra text makes it fail.
     */
    private static final String OLD_ADDRESSING_FORMAT_REGEXP = "Customer_(\\w+)";

    /**
     * Получить паттерн для построения ФИО.
     *
     * @param pattern
     *            строка для проверки.
     * @return паттерн для построения ФИО.
     */
    private static String getAddressingFormat(String pattern)
    {
        // The "format:" syntax is tried first, then the "Customer_XXX" syntax, then the default;
        // the result is always upper case.
        String result = null;
        log.trace("entering getAddressingFormat(String). The arguemnt is: \"{}\"", pattern);
        if (pattern != null)
        {
            Pattern p = Pattern.compile(ADDRESSING_FORMAT_REGEXP);
            Matcher m = p.matcher(pattern);
            if (m.matches())
            {
                result = m.group(1).trim().toUpperCase();
            }
            else
            {
                p = Pattern.compile(OLD_ADDRESSING_FORMAT_REGEXP);
                m = p.matcher(pattern);
                if (m.matches())
                {
                    result = m.group(1).trim().toUpperCase();
                }
            }
        }
        if (result == null)
        {
            result = DEFAULT_ADDRESSING_FORMAT;
        }
        log.trace("leaving getAddressingFormat(String). The result is: \"{}\"", result);
        return result;
    }

    /**
     * Получить значения свойства ширины вставляемого тега из строки. Исходная строка представлена в следующем виде =
     * [параметр]:[значение], width:[значение] (например, "alternative: Уважаемый клиент, width: 20").
     *
     * @param pattern строка для проверки.
     * @return значение свойства ширины вставляемого тега.
     */
    private static Integer getWidthPropertyValue(String pattern)
    {
        Integer result = null;

        log.trace("entering getWidthPropertyValue(String). The arguemnt is: \"{}\"", pattern);
        if (pattern != null)
        {
            Pattern p = Pattern.compile(ADDRESSING_WIDTH_REGEXP);
            Matcher m = p.matcher(pattern);
            if (m.matches())
            {
                try
                {
                    // The digits matched are only parsed here; a number too long for an int
                    // throws, is logged, and leaves the result null, which callers treat as no
                    // width.
                    result = Integer.valueOf(m.group(1).trim());
                }
                catch (NumberFormatException nfe)
                {
                    log.error(String.format("getWidthPropertyValue: failed to parse \"width\" property value of the argument [%s]!", pattern), nfe);
                }
            }
        }
        log.trace("leaving getWidthPropertyValue(String). The result is: {}", result);
        return result;
    }

    /**
     * Получить клиента, у которого предъявлена карта лояльности.
     *
     * @param purchase
     *            чек.
     * @return клиент, предоставивший карту лояльности.
     */
    private static ClientEntity getClient(Purchase purchase)
    {
        // Walks every card entry; the inner break stops only that card type's list, so a client
        // found in a later card entry replaces one found earlier.
        ClientEntity result = null;
        if (purchase != null)
        {
            for (CardInfo cardInfo : purchase.getCardsInfo())
            {
                if (cardInfo.getCardType() != null
                    && cardInfo.getCardType().getCards() != null)
                {
                    for (CardEntity card : cardInfo.getCardType().getCards())
                    {
                        if (card.getClient() != null)
                        {
                            result = card.getClient();
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Замена маски даты текущей датой.
     *
     * @param pattern подстрока вместе с маской.
     * @return отформатированная дата.
     */
    private static String couponDateFormat(String pattern)
    {
        // For "PurchaseDate_dd_MM_yyyy width: 10" this gives "_dd_MM_yyyy", then "_DD_MM_YYYY",
        // then " dd MM yyyy", and the leading space is removed later by formatWidth.
        pattern = pattern.replaceAll(PURCHASE_DATE, "");
        if (pattern.contains(" "))
        {
            pattern = pattern.substring(0, pattern.indexOf(" "));
        }
        // Upper-casing and then restoring only d and y leaves every other letter upper case, so
        // for example "mm" becomes month "MM" and "hh" becomes "HH".
        pattern = pattern.toUpperCase().replace("_", " ").replace("D", "d").replace("Y", "y");
        DateFormat df = new SimpleDateFormat(pattern);
        String result = df.format(new Date());
        // Для русской локали название месяца ставится в родительный падеж
        if (Locale.getDefault().getISO3Language().equalsIgnoreCase("rus"))
        {
            // Only a full month name pattern is affected: the nominative Russian month names that
            // SimpleDateFormat produces are replaced with their genitive forms.
            if (pattern.contains("MMMM"))
            {
                result = result.replaceAll("Январь", "января").replaceAll("Февраль", "февраля")
                    .replaceAll("Март", "марта").replaceAll("Апрель", "апреля").replaceAll("Май", "мая")
                    .replaceAll("Июнь", "июня").replaceAll("Июль", "июля").replaceAll("Август", "августа")
                    .replaceAll("Сентябрь", "сентября").replaceAll("Октябрь", "октября")
                    .replaceAll("Ноябрь", "ноября").replaceAll("Декабрь", "декабря");
            }
        }
        return result;
    }
    public void setText(String text)
    {
        this.text = text;
    }
    public Purchase getPurchase()
    {
        return purchase;
    }
    public void setPurchase(Purchase purchase)
    {
        this.purchase = purchase;
    }


    public Long getAdvertisingActionGUID()
    {
        return advertisingActionGUID;
    }




    public void setAdvertisingActionGUID(Long advertisingActionGUID)
    {
        this.advertisingActionGUID = advertisingActionGUID;
    }

    /**
     * Проверка входных параметров.
     *
     * @param errors
     *            ошибки при валидации.
     * @return true - если параметры корректны; иначе false.
     */
    public boolean isValidParameters(String[] errors)
    {
        // Gives true only when purchase, GUID and plugin number are all set and errors is null;
        // any errors array, even an empty one, makes the parameters invalid.
        boolean result = false;
        if (purchase == null || advertisingActionGUID == null || pluginNumber == null
            || errors != null)
        {
            // Не заданы входные параметры, или акция не прошла валидацию.
            if (log.isWarnEnabled())
            {
                log.warn("doResult: Either at least one of the arguments is NULL (purchase: {}, advertisingActionGUID: {}, pluginNumber: {}), OR the action did not pass validation (errors: {}). Nothing will be done!", new Object[] {purchase, advertisingActionGUID, pluginNumber, errors});
            }
        }
        else
        {
            result = true;
        }
        return result;
    }
    public void setActionResult(AdvertisingActionResultEntity actionResult)
    {
        this.actionResult = actionResult;
    }

    public AdvertisingActionResultEntity getAdvertisingActionResult()
    {
        return actionResult;
    }

    /**
     * Заполнение DOCUMENT.
     */
    public void doResult()
        throws AdvertisingException
    {
        // Order matters: this call substitutes mnemonics in the cached lines and fills
        // templateDataset, fillPrintObjects then uses those lines, and only after that are the
        // GUID and description set on the result.
        actionResult = getAdvertisingActionResultEntity(session);
        fillPrintObjects();
        actionResult.setAdvertisingActionGUID(advertisingActionGUID);
        actionResult.setDescription(getPluginDescription());
    }

    private void fillPrintObjects()
    {
        Document document = new Document();
        Section section = new Section();
        for (Line l : getLines())
        {
            section.getLine().add(l);
        }
        document.getSection().add(section);
        // The dataset map filled during substitution goes with the document so that the Element
        // placeholders can be resolved when it is printed.
        printObjects.add(0, new TemplatedPrintObject(document, templateDataset));
    }

    /**
     * Разбивает текст для печати на строки с учётом их форматирования (выравнивание, шрифт).
     *
     * @return Список строк для печати.
     */
    protected List<Line> getLines()
    {
        // Each "\n"-separated piece becomes one Line holding a single Text, with its tags removed.
        // For example "##center##Hello" becomes a centred line whose text is "Hello", and at that
        // point it still contains any %...% mnemonics.
        if (lines == null)
        {
            lines = new ArrayList<>();
            for (String line : text.split("\n"))
            {
                Line newLine = parseLineFormat(line);

                Text text = new Text();
                // Removes every "##...##" tag, including tags that parseLineFormat does not
                // recognise.
                text.setValue(line.replaceAll("##.+?##", ""));

                newLine.getTextOrElementOrFunction().add(text);
                lines.add(newLine);
            }
        }
        return lines;
    }

    protected AdvertisingActionResultEntity getAdvertisingActionResultEntity(CalculateSession session)
    {
        for (Line l : getLines())
        {
            if (CollectionUtils.isNotEmpty(l.getTextOrElementOrFunction()) && l.getTextOrElementOrFunction().get(0) != null)
            {
                // Relies on getLines having put a single Text first in each line; the whole string
                // is then replaced by the text and mnemonic cells parsed from it.
                String mnemo = ((Text) l.getTextOrElementOrFunction().get(0)).getValue();
                l.getTextOrElementOrFunction().clear();
                l.getTextOrElementOrFunction().addAll(replaceMnemonicsAndGet(mnemo));
            }
        }
        // Called from doResult mainly for its side effect on the lines and templateDataset; the
        // returned entity is empty, and doResult fills in the GUID and description.
        return new AdvertisingActionResultEntity();
    }

    protected abstract String getPluginDescription();


    /**
     * Получить свойства строки для печати.
     *
     * @param line
     *            строка с тегами форматирования.
     * @return строка печати с заданными выравниванием и шрифтом.
     */
    private Line parseLineFormat(String line)
    {
        // When several tags are present, center takes precedence over right and right over left;
        // double height takes precedence over small, small over double width, and double width
        // over normal.
        Line newLine = new Line();
        // Проверить выравнивание.
        if (line.contains("##center##"))
        {
            newLine.setAlign(Aligns.CENTER);
        }
        else
        {
            if (line.contains("##right##"))
            {
                newLine.setAlign(Aligns.RIGHT);
            }
            else
            {
                newLine.setAlign(Aligns.LEFT);
            }
        }

        // Проверить размер шрифта.
        if (line.contains("##double_height##"))
        {
            newLine.setFont(Font.DOUBLEHEIGHT);
        }
        else
        {
            if (line.contains("##small##"))
            {
                newLine.setFont(Font.SMALL);
            }
            else
            {
                if (line.contains("##double_width##"))
                {
                    newLine.setFont(Font.DOUBLEWIDTH);
                }
                else
                {
                    newLine.setFont(Font.NORMAL);
                }
            }
        }
        return newLine;
    }

    /**
     * Получаем сумму скидки по данной рекламной акции.
     *
     * @param purchase
     *            чек.
     * @param advertisingActionGuid
     *            идентификатор рекламной акции.
     * @return сумма скидки.
     */
    private static Long getActionDiscountsSum(Purchase purchase, Long advertisingActionGuid)
    {
        // Returns 0 when there is no purchase or no GUID; amounts are added as long values, and a
        // null calculated value counts as zero.
        Long result = 0L;
        if (purchase != null && advertisingActionGuid != null)
        {
            for (DiscountPurchaseEntity discount : purchase.getDiscounts())
            {
                // Adds up the check-level discounts of this action first.
                if (advertisingActionGuid.equals(discount.getAdvertisingActionGUID()))
                {
                    result = result + (discount.getValueCalculated() != null ? discount.getValueCalculated().longValue() : 0L);
                }
            }
            // Then adds the discounts of this action on each position; positions with no discount
            // batch or no discount list are skipped.
            for (Position position : purchase.getPositions())
            {
                if (position.getDiscountBatch() != null
                        && position.getDiscountBatch().getDiscounts() != null)
                {
                    for (DiscountPositionEntity discount : position.getDiscountBatch().getDiscounts())
                    {
                        if (advertisingActionGuid.equals(discount.getAdvertisingActionGUID()))
                        {
                            result = result + (discount.getValueCalculated() != null ? discount.getValueCalculated().longValue() : 0L);
                        }
                    }
                }
            }
        }
        return result;
    }
}
