/*
 * Tests PrintActionResultCalculator, which turns a text template into a printable document.
 * Markers such as ##center## set a line's alignment and font, and %...% mnemonics become text or
 * data-bound elements filled from the purchase. CouponMessage is a small subclass that supplies
 * one custom mnemonic and a description, as a plugin would. Each test builds a purchase with a
 * carded client and discounts, calls doResult, and then reads the first print object's template,
 * line by line and cell by cell.
 */
package ru.vallera.loyal.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import ru.vallera.cards.CardEntity;
import ru.vallera.cards.CardTypeEntity;
import ru.vallera.cards.ClientEntity;
import ru.vallera.cards.common.CardTypes;
import ru.vallera.loyal.calculation.CalculateSession;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountPurchaseEntity;
import ru.vallera.loyal.check.discount.DiscountType;
import ru.vallera.pos.fiscalprinter.templates.parser.Aligns;
import ru.vallera.pos.fiscalprinter.templates.parser.Document;
import ru.vallera.pos.fiscalprinter.templates.parser.Element;
import ru.vallera.pos.fiscalprinter.templates.parser.Font;
import ru.vallera.pos.fiscalprinter.templates.parser.Line;
import ru.vallera.pos.fiscalprinter.templates.parser.LineCell;
import ru.vallera.pos.fiscalprinter.templates.parser.Text;

public class PrintActionResultCalculatorTest {

    /**
     * The plugin's part: a coupon name mnemonic and the plugin's description.
     */
    static class CouponMessage extends PrintActionResultCalculator {
        /**
         * 10 is the action guid that the action result later reports; the template text is passed
         * through unchanged.
         */
        CouponMessage(Purchase purchase, String text) {
            super(new CalculateSession(), purchase, 10L, 1L, text);
        }

        @Override
        protected LineCell parseCustomMnemoenic(String mnemoenic) {
            if (mnemoenic.startsWith(COUPON_NAME)) {
                Text text = new Text();
                text.setValue("Coupon A");
                return text;
            }
            return null;
        }

        @Override
        protected String getPluginDescription() {
            return "coupon message";
        }
    }

    /**
     * One internal card "1234567" whose client has the given names. Action 10 gives a 10.00
     * position discount and a 5.50 purchase discount, so the discount sum prints as 15.50.
     */
    static Purchase purchaseWithClient(String firstName, String lastName) {
        Purchase purchase = Purchases.purchase();
        ClientEntity client = new ClientEntity();
        client.setFirstName(firstName);
        client.setLastName(lastName);
        CardEntity card = new CardEntity();
        card.setClient(client);
        CardTypeEntity cardType = new CardTypeEntity();
        cardType.setCardTypeEnumValue(CardTypes.InternalCard);
        cardType.getCards().add(card);
        purchase.getCardsInfo().add(new CardInfo("1234567", cardType));

        DiscountPositionEntity positionDiscount = Purchases.discount(10L, DiscountType.SUM, 1000, 1000);
        positionDiscount.setValueCalculated(1000L);
        purchase.getPositions().get(0).addPositionDiscount(positionDiscount);
        DiscountPurchaseEntity purchaseDiscount = new DiscountPurchaseEntity();
        purchaseDiscount.setAdvertisingActionGUID(10L);
        purchaseDiscount.setValueCalculated(550L);
        purchase.getDiscounts().add(purchaseDiscount);
        return purchase;
    }

    private static String text(LineCell cell) {
        // Every cell read through this helper is expected to be a Text.
        return ((Text) cell).getValue();
    }

    @Test
    public void buildsThePrintedMessage() throws Exception {
        // Four lines of text give four template lines. The first combines two markers, and the
        // last mixes a custom mnemonic with stray percent signs.
        CouponMessage calculator = new CouponMessage(purchaseWithClient("Ivan", "Petrov"),
                "##center####double_height##Dear %Customer format: F_L%\n"
                + "##right##Date: %PurchaseDate_dd_MM_yyyy%\n"
                + "##small##You saved %DiscountSum% on card %InternalCard%\n"
                + "%CouponName% gives 5%more% today");
        calculator.doResult();

        TemplatedPrintObject printObject = (TemplatedPrintObject) calculator.getPrintObjects().get(0);
        Document document = printObject.getTemplate();
        List<Line> lines = document.getSection().get(0).getLine();
        assertEquals(4, lines.size());

        assertEquals(Aligns.CENTER, lines.get(0).getAlign());
        assertEquals(Font.DOUBLEHEIGHT, lines.get(0).getFont());
        assertEquals("Dear ", text(lines.get(0).getTextOrElementOrFunction().get(0)));
        // The "F_L" format prints the first name, then the last name.
        assertEquals("Ivan Petrov", text(lines.get(0).getTextOrElementOrFunction().get(1)));

        assertEquals(Aligns.RIGHT, lines.get(1).getAlign());
        // A line with only an alignment marker keeps the normal font.
        assertEquals(Font.NORMAL, lines.get(1).getFont());
        // The date option dd_MM_yyyy prints with spaces in place of the underscores.
        assertEquals(new SimpleDateFormat("dd MM yyyy").format(new Date()), text(lines.get(1).getTextOrElementOrFunction().get(1)));

        // A line with only a font marker falls back to left alignment.
        assertEquals(Aligns.LEFT, lines.get(2).getAlign());
        assertEquals(Font.SMALL, lines.get(2).getFont());
        // Money and card mnemonics become elements bound to dataset keys, not literal text.
        // Without a width option, the width is the length of the value: "15.50" is 5 and "1234567"
        // is 7.
        Element sum = (Element) lines.get(2).getTextOrElementOrFunction().get(1);
        assertEquals("discountsum", sum.getValue());
        assertEquals(new BigDecimal(5), sum.getWidth());
        assertTrue(sum.isTrim());
        Element card = (Element) lines.get(2).getTextOrElementOrFunction().get(3);
        assertEquals("internalcard", card.getValue());
        assertEquals(new BigDecimal(7), card.getWidth());
        assertEquals("15.50", printObject.getDataset().get("discountsum"));
        assertEquals("1234567", printObject.getDataset().get("internalcard"));

        // "%more%" is no known mnemonic, so its percent signs stay as text, split over the cells "
        // gives 5%", "more" and "% today".
        List<LineCell> last = lines.get(3).getTextOrElementOrFunction();
        assertEquals("Coupon A", text(last.get(0)));
        assertEquals(" gives 5%", text(last.get(1)));
        assertEquals("more", text(last.get(2)));
        assertEquals("% today", text(last.get(3)));

        assertEquals(Long.valueOf(10), calculator.getActionResult().getAdvertisingActionGUID());
        assertEquals("coupon message", calculator.getActionResult().getDescription());
        assertSame(printObject, calculator.getPrintObjects().get(0));
        // Parameters count as valid with a purchase, and not when the purchase is null.
        assertTrue(calculator.isValidParameters(null));
        assertFalse(new CouponMessage(null, "").isValidParameters(null));
    }

    @Test
    public void appliesTheWidthAndAlternativeOptions() throws Exception {
        // The client has no first name and a blank last name. The first line sets explicit widths;
        // the second asks for a width-10 customer with no alternative.
        CouponMessage calculator = new CouponMessage(purchaseWithClient(null, " "),
                "%DiscountSum width: 3%%Customer alternative: Dear client, width: 4%\n##double_width##%Customer width: 10%");
        calculator.doResult();

        List<Line> lines = ((TemplatedPrintObject) calculator.getPrintObjects().get(0)).getTemplate().getSection().get(0).getLine();
        // The width option, 3, overrides the value length, which would be 5.
        assertEquals(new BigDecimal(3), ((Element) lines.get(0).getTextOrElementOrFunction().get(0)).getWidth());
        // A client without names gets the alternative text, cut to the width.
        assertEquals("Dear", text(lines.get(0).getTextOrElementOrFunction().get(1)));
        assertEquals(Font.DOUBLEWIDTH, lines.get(1).getFont());
        // With no name and no alternative text, the customer prints as an empty string.
        assertEquals("", text(lines.get(1).getTextOrElementOrFunction().get(0)));

        Purchase purchase = purchaseWithClient("Anna", "Ivanova");
        purchase.getCardsInfo().get(0).getCardType().getCards().get(0).getClient().setMiddleName("Sergeevna");
        // Underscore form of the format option. The middle name is set but left out, since the
        // format asks only for first and last names.
        calculator = new CouponMessage(purchase, "Dear %Customer_F_L%");
        calculator.doResult();
        lines = ((TemplatedPrintObject) calculator.getPrintObjects().get(0)).getTemplate().getSection().get(0).getLine();
        assertEquals("Anna Ivanova", text(lines.get(0).getTextOrElementOrFunction().get(1)));
    }
}
