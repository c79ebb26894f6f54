/*
 * Turns one block of question text into a Question bean for import. The first line is the title
 * and may carry bracketed type tags, a "(N分)" total score and parenthesised answer letters; the
 * lines after it are options, "正确答案：" answer lines or "答案解析：" analysis lines. parseQuestion splits
 * the block on newlines, picks an ImportType from the title's tags through the shared static
 * qTypeMap, and hands the whole text to a type-specific parser. Each parser pairs find* helpers,
 * which pull a value out of a line, with filter* helpers, which strip the same match from the
 * title. hasAnswer switches between quiz mode (scores, correct flags, calculation) and plain mode,
 * and parseJudge can rewrite its own input and re-enter parseChoice.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.other;

import android.text.TextUtils;

import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ExampleAndHelpActivity.ImportType;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportProjectBean.Custom_attr;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportProjectBean.Custom_attr2;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportProjectBean.Option;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportProjectBean.Question;
import com.minotor.wenjuanwrap.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExampleParser {

    /**
     * A letter's position is the option index it stands for: "A" maps to 0 and "C" to 2. It is
     * used both to read answer letters and to name options that are added for out-of-range
     * answers.
     */
    public static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Accepts an ASCII or a fullwidth square bracket on either side, mixed freely, so "［X]" still
     * matches. Group 1 is the text inside the brackets, and that text is looked up in qTypeMap.
     */
    public static final String REGEX_Q_TYPE = "[\uFF3B\\[]([^\uFF3D\\]]+)[\uFF3D\\]]";
    /**
     * Group 2 is the digits inside an ASCII or fullwidth parenthesis followed by 分. For example,
     * "(5分)" yields "5". Only whole numbers match.
     */
    public static final String REGEX_SCORE = "(\\(|\uFF08)([0-9]+)分(\\)|\uFF09)";

    /**
     * Allows leading whitespace and either colon form. Group 2 is the rest of the line. Callers
     * use lookingAt, so the label must open the line.
     */
    public static final String REGEX_ANSWER_ANALYZE = "\\s*答案解析(:|：)(.*)";

    /**
     * Uppercase letters in parentheses, optionally separated by a space, a dot or 、. For example,
     * "(A、C)" gives group 2 "A、C". Lowercase letters never match.
     */
    public static final String REGEX_TITLE_CORRECT_ANSWER = "(\\(|\uFF08)([A-Z]([ .、]?[A-Z])*)(\\)|\uFF09)";
    /**
     * Marker written after an option's text to flag that option as correct.
     */
    public static final String REGEX_OPTION_CORRECT_ANSWER = "(\\(|\uFF08)正确答案(\\)|\uFF09)";
    /**
     * Callers use find, so this label can sit anywhere in the line. Group 2 is everything after
     * the colon.
     */
    public static final String REGEX_SIMPLE_CORRECT_ANSWER = "\\s*正确答案(:|：)(.*)";
    /**
     * A judge word wrapped in ASCII or fullwidth parentheses. Group 2 is the word itself.
     */
    public static final String REGEX_TITLE_CORRECT_ANSWER_JUDGE = "(\\(|\uFF08)(对|错|正确|错误|√|×|是|否)(\\)|\uFF09)";
    /**
     * The same words without brackets. Because alternation tries the words in order, "错误" matches
     * as "错" and "正确" as "正确".
     */
    public static final String REGEX_SIMPLE_CORRECT_ANSWER_JUDGE = "(对|错|正确|错误|√|×|是|否)";

    /**
     * Group 1 is the blank number and group 4 is the score. For example, "填空2：(3分)" gives "2" and
     * "3". The colon may be absent or repeated.
     */
    public static final String REGEX_HORZ_SCORE = "\\s*填空([0-9]+)(:|：)*(\\(|\uFF08)([0-9]+)分(\\)|\uFF09)";

    /**
     * Used with find and not anchored, so a digit and a dot anywhere in the content, as in "v1.2",
     * also counts as a match.
     */
    public static final String REGEX_NEW_QUESTION = "\\d+[.、](.*)";

    /**
     * Built once from ImportType.toMap() and shared by every call. Keys are bracket tag texts and
     * values are the types they select.
     */
    public static HashMap<String, ImportType> qTypeMap = ImportType.toMap();

    /**
     * Returns null for null or empty input. Otherwise it returns whatever the chosen parser
     * builds.
     */
    public static Question parseQuestion(String example, boolean hasAnswer) {

        if(TextUtils.isEmpty(example)) {
            return null;
        }

        // For input made only of newlines, such as "\n", split drops the trailing empty strings
        // and returns an empty array. The check below catches that case.
        String[] array = example.split("\n");

        if(array.length == 0) {
            return null;
        }

        LogUtil.e("parseQuestion", "" + example);

        Question question = null;
        // The array overload never returns null, so the switch always has a value. A type with no
        // case here leaves question null.
        ImportType iType = findQType(array);

        switch (iType) {

            case SingleChoice:
            case MultipleChoice:
            case Dropdown:
                question = parseChoice(example, iType, hasAnswer);
                break;

            case Judge:
                question = parseJudge(example, iType, hasAnswer);
                break;

            case Filling:
                question = parseFilling(example, iType, hasAnswer);
                break;

            case MultipleFilling:
                question = parseMultipleFilling(example, iType, hasAnswer);
                break;

            case HorizontalFilling:
                question = parseHorzFilling(example, iType, hasAnswer);
                break;

            case Remark:
                question = parseRemark(example, iType);
                break;

        }

        return question;

    }

    /**
     * Only the first line is examined. All bracket texts are collected and reversed, so the last
     * known tag in the title wins. For example, "[X] title [Y]" with both tags known selects Y's
     * type, while unknown bracket texts are skipped.
     */
    private static ImportType findQType(String[] array) {

        ImportType importType = null;

        String title = array[0];

        Pattern pattern = Pattern.compile(REGEX_Q_TYPE);
        Matcher matcher = pattern.matcher(title);

        List<String> tList = new ArrayList<>();

        while (matcher.find()) {
            LogUtil.e("findQType", matcher.group(1));
            tList.add(matcher.group(1));
        }

        if(tList.size() > 0) {

            Collections.reverse(tList);

            for(String tStr : tList) {
                if(qTypeMap.containsKey(tStr)) {
                    importType = qTypeMap.get(tStr);
                    break;
                }
            }

        }

        // Without a type tag, a single line is a remark, otherwise a single choice
        if(importType == null) {
            if(array.length == 1) {
                importType = ImportType.Remark;
            }
            else {
                importType = ImportType.SingleChoice;
            }
        }

        return importType;
    }

    /**
     * Same tag search as the array overload, but it returns null when the title has no known tag
     * and never falls back to Remark or SingleChoice. Callers can therefore tell whether a line
     * carries a type tag.
     */
    public static ImportType findQType(String title) {

        ImportType importType = null;

        Pattern pattern = Pattern.compile(REGEX_Q_TYPE);
        Matcher matcher = pattern.matcher(title);

        List<String> tList = new ArrayList<>();

        while (matcher.find()) {
            LogUtil.e("findQType", matcher.group(1));
            tList.add(matcher.group(1));
        }

        if(tList.size() > 0) {

            Collections.reverse(tList);

            for(String tStr : tList) {
                if(qTypeMap.containsKey(tStr)) {
                    importType = qTypeMap.get(tStr);
                    break;
                }
            }

        }

        return importType;
    }

    /**
     * Removes every bracketed tag whose text is a known key, not just the last one. Unknown
     * bracket texts are never passed to appendReplacement, so appendReplacement or appendTail
     * copies them through unchanged.
     */
    private static String filterQType(String title) {
        Pattern pattern = Pattern.compile(REGEX_Q_TYPE);
        Matcher matcher = pattern.matcher(title);

        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {

            String t = matcher.group(1);
            if(qTypeMap.containsKey(t)) {
                matcher.appendReplacement(sb, "");
            }
        }
        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * Returns the digits of the last score match in the title, or null when there is none. For
     * example, "(2分) ... (5分)" gives "5". Callers parse the result as a float and keep 0 if
     * parsing fails.
     */
    private static String findTotalScore(String title) {

        String sScore = null;

        Pattern pattern = Pattern.compile(REGEX_SCORE);
        Matcher matcher = pattern.matcher(title);

        List<String> sList = new ArrayList<>();

        while (matcher.find()) {
            LogUtil.e("findTotalScore", matcher.group());
            sList.add(matcher.group(2));
        }

        if(sList.size() > 0) {

            int count = sList.size();

            sScore = sList.get(count - 1);

        }

        return sScore;
    }

    // Removes only the last score match
    private static String filterTotalScore(String title) {
        // The first pass only counts matches. A fresh matcher then rescans the title and replaces
        // the match whose ordinal equals that count. For example, with two scores only the second
        // is removed.
        Pattern pattern = Pattern.compile(REGEX_SCORE);

        Matcher matcher = pattern.matcher(title);

        int count = 0;

        while (matcher.find()) {
            count++;
        }

        int index = 0;
        StringBuffer sb = new StringBuffer();

        if(count > 0) {

            matcher = pattern.matcher(title);

            while (matcher.find()) {

                index++;

                if(index == count) {
                    matcher.appendReplacement(sb, "");
                }
            }

        }

        // When nothing matched, the first matcher's append position is still 0, so appendTail
        // copies the whole title unchanged.
        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * lookingAt anchors the label at the start of the line. "答案解析：see text" gives "see text". An
     * empty tail gives "" rather than null, so the line is still treated as analysis.
     */
    public static String findAnswerAnalyze(String content) {

        String sAnalyze = null;

        Pattern pattern = Pattern.compile(REGEX_ANSWER_ANALYZE);
        Matcher matcher = pattern.matcher(content);

        if(matcher.lookingAt()) {

            LogUtil.e("findAnswerAnalyze", matcher.group(2));
            sAnalyze = matcher.group(2);
        }

        return sAnalyze;
    }

    /**
     * Reads only the last parenthesised letter group. Each character is mapped through LETTERS,
     * and separators are dropped because they are not found there. For example, "(A、C)" gives [0,
     * 2]. The method always returns a list, possibly empty, so callers can add to it directly.
     */
    private static List<Integer> findTitleCorrect(String title) {

        List<Integer> correct = new ArrayList<>();

        String choice = LETTERS;

        Pattern pattern = Pattern.compile(REGEX_TITLE_CORRECT_ANSWER);
        Matcher matcher = pattern.matcher(title);

        List<String> sList = new ArrayList<>();

        while (matcher.find()) {
            LogUtil.e("findTitleCorrect", matcher.group(2));
            sList.add(matcher.group(2));
        }

        if(sList.size() > 0) {

            int count = sList.size();

            String str = sList.get(count - 1);

            for(int i = 0; i < str.length(); i++) {
                int index = choice.indexOf(""+ str.charAt(i));

                if(index >= 0) {
                    correct.add(index);
                }
            }

        }

        return correct;
    }

    /**
     * Uses the same count-then-rescan approach as filterTotalScore, so only the last letter group
     * is removed from the title.
     */
    private static String filterTitleCorrect(String title) {

        Pattern pattern = Pattern.compile(REGEX_TITLE_CORRECT_ANSWER);

        Matcher matcher = pattern.matcher(title);

        int count = 0;

        while (matcher.find()) {
            count++;
        }

        int index = 0;
        StringBuffer sb = new StringBuffer();

        if(count > 0) {

            matcher = pattern.matcher(title);

            while (matcher.find()) {

                index++;

                if(index == count) {
                    matcher.appendReplacement(sb, "");
                }
            }

        }

        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * True if the correct-answer marker appears anywhere in the line.
     */
    private static boolean findOptionCorrect(String title) {

        boolean isCorrect = false;

        Pattern pattern = Pattern.compile(REGEX_OPTION_CORRECT_ANSWER);
        Matcher matcher = pattern.matcher(title);

        if(matcher.find()) {
            isCorrect = true;
        }

        return isCorrect;
    }

    /**
     * Strips only the last marker from the option text, using the count-then-rescan method.
     */
    private static String filterOptionCorrect(String title) {

        Pattern pattern = Pattern.compile(REGEX_OPTION_CORRECT_ANSWER);

        Matcher matcher = pattern.matcher(title);

        int count = 0;

        while (matcher.find()) {
            count++;
        }

        int index = 0;
        StringBuffer sb = new StringBuffer();

        if(count > 0) {

            matcher = pattern.matcher(title);

            while (matcher.find()) {

                index++;

                if(index == count) {
                    matcher.appendReplacement(sb, "");
                }
            }

        }

        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * Returns null when the line has no answer label, so callers treat the line as an option. When
     * the label is present but no uppercase letter follows, it returns an empty list and the line
     * is consumed. For example, "正确答案：B,D" gives [1, 3].
     */
    private static List<Integer> findSimpleCorrect(String title) {

        List<Integer> correct = null;

        String choice = LETTERS;

        Pattern pattern = Pattern.compile(REGEX_SIMPLE_CORRECT_ANSWER);
        Matcher matcher = pattern.matcher(title);

        List<String> sList = new ArrayList<>();

        while (matcher.find()) {

            if(correct == null) {
                correct = new ArrayList<>();
            }

            LogUtil.e("findSimpleCorrect", matcher.group(2));
            sList.add(matcher.group(2));
        }

        if(sList.size() > 0) {

            int count = sList.size();

            String str = sList.get(count - 1);

            for(int i = 0; i < str.length(); i++) {
                int index = choice.indexOf(""+ str.charAt(i));

                if(index >= 0) {
                    correct.add(index);
                }
            }

        }

        return correct;
    }

    /**
     * Returns the first parenthesised judge word in the title, or null. For example, "(对)" gives
     * "对".
     */
    private static String findTitleCorrectJudge(String title) {

        String sCorrect = null;

        Pattern pattern = Pattern.compile(REGEX_TITLE_CORRECT_ANSWER_JUDGE);
        Matcher matcher = pattern.matcher(title);

        if(matcher.find()) {

            LogUtil.e("findTitleCorrectJudge", matcher.group(2));
            sCorrect = matcher.group(2);
        }

        return sCorrect;
    }

    /**
     * Unlike the score and letter filters, this removes the first judge-word match, not the last.
     */
    private static String filterTitleCorrectJudge(String title) {

        Pattern pattern = Pattern.compile(REGEX_TITLE_CORRECT_ANSWER_JUDGE);
        Matcher matcher = pattern.matcher(title);

        StringBuffer sb = new StringBuffer();

        if(matcher.find()) {

            matcher.appendReplacement(sb, "");
        }

        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * Scans unbracketed judge words and returns the last one found, or null. Because of the
     * alternation order, the text "错误" yields "错", which parseJudge still accepts as a false
     * answer.
     */
    private static String findCorrectAnswerJudge(String str) {

        Pattern pattern = Pattern.compile(REGEX_SIMPLE_CORRECT_ANSWER_JUDGE);
        Matcher matcher = pattern.matcher(str);

        List<String> sList = new ArrayList<>();

        while (matcher.find()) {
            LogUtil.e("findCorrectAnswerJudge", matcher.group());
            sList.add(matcher.group());
        }

        if(sList.size() > 0) {

            if(sList.size() > 0) {

                int count = sList.size();

                return sList.get(count - 1);
            }
        }

        return null;
    }

    /**
     * Returns the raw text after the answer label, taken from the first match, or null. parseJudge
     * later passes that text through findCorrectAnswerJudge.
     */
    private static String findSimpleCorrectJudge(String str) {

        String sCorrect = null;

        Pattern pattern = Pattern.compile(REGEX_SIMPLE_CORRECT_ANSWER);
        Matcher matcher = pattern.matcher(str);

        if(matcher.find()) {

            LogUtil.e("findSimpleCorrectJudge", matcher.group(2));
            sCorrect = matcher.group(2);
        }

        return sCorrect;
    }

    /**
     * Returns the whole text after the answer label unchanged, for use as the expected fill-in
     * answer.
     */
    public static String findSimpleCorrectFilling(String str) {

        String sCorrect = null;

        Pattern pattern = Pattern.compile(REGEX_SIMPLE_CORRECT_ANSWER);
        Matcher matcher = pattern.matcher(str);

        if(matcher.find()) {

            LogUtil.e("findSimpleCorrectFilling", matcher.group(2));
            sCorrect = matcher.group(2);
        }

        return sCorrect;
    }

    /**
     * Option scores use the same "(N分)" pattern as the total score, and only the last one on the
     * line counts.
     */
    private static String findOptionScore(String title) {

        return findTotalScore(title);
    }

    /**
     * Removes only the last score match from the option text.
     */
    private static String filterOptionScore(String title) {

        return filterTotalScore(title);
    }

    /**
     * Anchored at the line start. The tuple holds the blank number and then the score.
     * parseHorzFilling assigns scores by the order of these lines and reads only the score
     * component v.
     */
    private static Tuple<String, String> findHorzScore(String str) {

        Tuple<String, String> tuple = null;

        Pattern pattern = Pattern.compile(REGEX_HORZ_SCORE);
        Matcher matcher = pattern.matcher(str);

        if(matcher.lookingAt()) {
            LogUtil.e("findHorzScore", matcher.group(1) + "   " + matcher.group(4));
            tuple  = new Tuple<>(matcher.group(1), matcher.group(4));
        }

        return tuple;
    }

    private static String findSimpleCorrectHorz(String str) {

        return findSimpleCorrectFilling(str);
    }

    /**
     * Returns true if the content contains digits followed by "." or "、" anywhere, for example
     * "3、title".
     */
    public static boolean findQuestionStartWithIndex(String content) {

        Pattern pattern = Pattern.compile(REGEX_NEW_QUESTION);
        Matcher matcher = pattern.matcher(content);

        if(matcher.find()) {

            LogUtil.e("findQuestionStartWithIndex", matcher.group(1));
            return true;
        }

        return false;
    }

    /**
     * The title line loses its known type tags, then its last score, then its last letter group.
     * Every other line is classified in turn: an analysis line, an answer line, or else an option.
     * Correct indices come from three sources: the title letters, answer-line letters, and option
     * markers. They are deduplicated in first-seen order, and the count of correct answers decides
     * the final type and calculation.
     */
    public static Question parseChoice(String example, ImportType iType, boolean hasAnswer) {

        String[] array = example.split("\n");

        Question question = new Question();

        Custom_attr custom_attr = new Custom_attr();
        List<Option> option_list = new ArrayList<>();

        question.setCustom_attr(custom_attr);
        question.setOption_list(option_list);


        if(hasAnswer) {

            // A missing or unparsable score leaves totalScore at 0. That value later decides
            // whether a question with no correct answer gets "only_one".
            String tScore = findTotalScore(array[0]);
            float totalScore = 0;
            if(tScore != null) {
                try {
                    totalScore = Float.parseFloat(tScore);
                } catch (NumberFormatException e) {}
            }
            custom_attr.setTotal_score(totalScore);

            List<Integer> _correct = findTitleCorrect(array[0]);

            for(int i = 0; i < array.length; i++) {

                String str = array[i];

                if(i == 0) {

                    question.setTitle(filterTitleCorrect(filterTotalScore(filterQType(str))));
                }
                else {

                    String _analyze = findAnswerAnalyze(str);

                    if(_analyze != null) {

                        custom_attr.setAnswer_analysis(_analyze);
                    }
                    else {

                        // A null result means this is not an answer line, so the line becomes an
                        // option. An empty list means an answer line with no letters; it is
                        // consumed without adding an option.
                        List<Integer> simpleCorrect = findSimpleCorrect(str);

                        if(simpleCorrect != null) {

                            if(simpleCorrect.size() > 0) {
                                _correct.addAll(simpleCorrect);
                            }
                        }
                        else {

                            boolean isCorrect = findOptionCorrect(str);

                            Option option = new Option();
                            option.setTitle(filterOptionCorrect(str));

                            option.setCustom_attr(new Custom_attr2());
                            option_list.add(option);

                            int isC = 0;

                            if(isCorrect) {
                                isC = 1;
                            }

                            option.getCustom_attr().setIs_correct(isC);

                            if(isCorrect) {
                                // The option was just appended, so its index is size - 1. This
                                // matches the 0-based numbering used for letter answers.
                                _correct.add(option_list.size() - 1);
                            }

                        }
                    }
                }
            }

            // Keeps the first occurrence of each index in its original order. For example, [0, 2,
            // 0] becomes [0, 2].
            List<Integer> correct = new ArrayList<>();

            Set<Integer> set = new HashSet<>();
            for(Integer i : _correct) {
                if(!set.contains(i)) {
                    correct.add(i);
                    set.add(i);
                }
            }

            if(!correct.isEmpty()) {

                // c is read once, before the loop. Options padded below do not change the bound
                // used for later indices.
                int c = option_list.size();

                for(Integer index : correct) {

                    LogUtil.e("for", index+ "  " + c);

                    if(index >= 0 && index < c) {

                        option_list.get(index).getCustom_attr().setIs_correct(1);
                    }
                    else {

                        // An index outside the existing options adds a new option at the end of
                        // the list. It is named 选项 plus the index's letter and marked correct; for
                        // example, index 3 gives "选项D".
                        Option option = new Option();
                        option.setTitle("选项" + LETTERS.charAt(index));

                        option.setCustom_attr(new Custom_attr2());
                        option.getCustom_attr().setIs_correct(1);

                        option_list.add(option);
                    }

                }

            }

            // With no correct answer the tagged type is kept. With one it stays and uses
            // "only_one". With two or more the type becomes MultipleChoice with "select_all", even
            // if the question was tagged single choice or dropdown.
            if(correct.size() == 0) {

                question.setImportType(iType);
                question.setEn_name(iType.enName);

                if(totalScore > 0) {
                    question.getCustom_attr().setCalculation("only_one");
                }

            }
            else if(correct.size() == 1) {

                question.setImportType(iType);
                question.setEn_name(iType.enName);

                question.getCustom_attr().setCalculation("only_one");

            }
            else if(correct.size() > 1) {

                question.setImportType(ImportType.MultipleChoice);
                question.setEn_name(ImportType.MultipleChoice.enName);

                question.getCustom_attr().setCalculation("select_all");
            }

            // The dropdown display is set only when the final type is still Dropdown. A dropdown
            // with several correct answers has already become MultipleChoice at this point.
            switch (question.getImportType()) {
                case Dropdown:
                    question.getCustom_attr().setDisp_type("dropdown");
                    break;
            }

        }
        else {

            // Plain mode: only the type tags are stripped from the title, and every later line,
            // including any analysis or answer line, becomes an option with its text unchanged.
            for(int i = 0; i < array.length; i++) {

                String str = array[i];

                if(i == 0) {

                    question.setTitle(filterQType(str));
                }
                else {

                    boolean isCorrect = findOptionCorrect(str);

                    Option option = new Option();
                    option.setTitle(str);

                    option.setCustom_attr(new Custom_attr2());
                    option_list.add(option);

                }

            }

            question.setImportType(iType);
            question.setEn_name(iType.enName);

            switch (question.getImportType()) {
                case Dropdown:
                    question.getCustom_attr().setDisp_type("dropdown");
                    break;
            }

        }

        return question;
    }

    /**
     * Without answers, a judge question is parsed as a plain single choice. In quiz mode the
     * title's bracketed judge word takes priority, and the first answer line fills in the judge
     * word only if the title had none. Letter answers and option markers are collected as in
     * parseChoice. A recognised word adds "正确" and "错误" options at the front of the list. Two or
     * more distinct letter indices send the rewritten text back through parseChoice.
     */
    public static Question parseJudge(String example, ImportType iType, boolean hasAnswer) {

        if(!hasAnswer) {
            return parseChoice(example, ImportType.SingleChoice, false);
        }

        String[] array = example.split("\n");

        Question question = new Question();

        Custom_attr custom_attr = new Custom_attr();
        List<Option> option_list = new ArrayList<>();

        question.setCustom_attr(custom_attr);
        question.setOption_list(option_list);

        String tScore = findTotalScore(array[0]);
        float totalScore = 0;
        if(tScore != null) {
            try {
                totalScore = Float.parseFloat(tScore);
            } catch (NumberFormatException e) {}
        }
        custom_attr.setTotal_score(totalScore);

        //判断正确与否
        boolean isRight = false;
        //正确答案判断原文
        String _judge =  findTitleCorrectJudge(array[0]);

        List<Integer> _correct = findTitleCorrect(array[0]);

        for(int i = 0; i < array.length; i++) {

            String str = array[i];

            if(i == 0) {

                // The order of removal is type tags first, then the last score, then the first
                // bracketed judge word.
                question.setTitle(filterTitleCorrectJudge(filterTotalScore(filterQType(str))));
            }
            else {

                String _analyze = findAnswerAnalyze(str);

                if(_analyze != null) {

                    custom_attr.setAnswer_analysis(_analyze);
                }
                else {

                    // Any text after the answer label counts as an answer line here. The same line
                    // is also searched for uppercase answer letters.
                    String simpleJudge =  findSimpleCorrectJudge(str);

                    if(simpleJudge != null) {

                        if(_judge == null) {
                            _judge = simpleJudge;
                        }

                        List<Integer> simpleCorrect = findSimpleCorrect(str);

                        if(simpleCorrect != null) {

                            _correct.addAll(simpleCorrect);

                        }
                    }
                    else {

                        boolean isCorrect = findOptionCorrect(str);

                        Option option = new Option();
                        option.setTitle(filterOptionCorrect(str));

                        option.setCustom_attr(new Custom_attr2());
                        option_list.add(option);

                        int isC = 0;

                        if(isCorrect) {
                            isC = 1;
                        }

                        option.getCustom_attr().setIs_correct(isC);

                        if(isCorrect) {
                            _correct.add(option_list.size() - 1);
                        }

                    }
                }

            }

        }

        boolean hasJudge = false;

        // The judge text is reduced to its last unbracketed judge word. For example, "正确答案：对"
        // yields "对", which sets isRight and hasJudge.
        if(!TextUtils.isEmpty(_judge)) {

            String aJudge = findCorrectAnswerJudge(_judge);

            if("对".equals(aJudge) || "正确".equals(aJudge) || "√".equals(aJudge) || "是".equals(aJudge)) {
                isRight = true;

                hasJudge = true;
            }
            else if("错".equals(aJudge) || "错误".equals(aJudge) || "×".equals(aJudge) || "否".equals(aJudge)) {
                isRight = false;

                hasJudge = true;
            }

        }

        if(hasJudge) {

            // Each option is inserted at index 0, so "错误" goes in first and "正确" ends up ahead of
            // it. Only the option matching isRight gets the question's total score.
            Option optionError = new Option();
            optionError.setTitle("错误");

            optionError.setCustom_attr(new Custom_attr2());
            optionError.getCustom_attr().setIs_correct(isRight ? 0 : 1);

            if(optionError.getCustom_attr().getIs_correct() == 1){
                optionError.getCustom_attr().setScore(totalScore);
            }

            option_list.add(0, optionError);

            Option optionRight = new Option();
            optionRight.setTitle("正确");

            optionRight.setCustom_attr(new Custom_attr2());
            optionRight.getCustom_attr().setIs_correct(isRight ? 1 : 0);

            if(optionRight.getCustom_attr().getIs_correct() == 1){
                optionRight.getCustom_attr().setScore(totalScore);
            }

            option_list.add(0, optionRight);

        }


        // Counts distinct indices and ignores their order. This count picks between keeping the
        // judge type and converting to multiple choice.
        Set<Integer> set = new HashSet<>();
        for(Integer i : _correct) {

            set.add(i);
        }

        int countCorrect = set.size();

        if(countCorrect == 0) {

            question.setImportType(iType);
            question.setEn_name(iType.enName);
        }
        else if(countCorrect == 1) {

            question.setImportType(iType);
            question.setEn_name(iType.enName);

            question.getCustom_attr().setCalculation("only_one");

        }
        else if(countCorrect > 1) {

            // Several correct answers: rewrite as a multiple choice question and parse it again
            String convertString = "";

            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < array.length; i++) {

                String str = array[i];

                if(i == 0) {

                    // The title loses its first judge word, and the Judge type's Chinese name is
                    // replaced by the multiple-choice name. The score and answer letters stay in
                    // the title so parseChoice can read them again.
                    sb.append(filterTitleCorrectJudge(str).replace(ImportType.Judge.cnName, ImportType.MultipleChoice.cnName));
                    if(hasJudge) {
                        // The judge answer becomes two ordinary option lines, and the correct one
                        // carries the "(正确答案)" marker. For example, isRight true gives "正确(正确答案)"
                        // followed by "错误".
                        sb.append("\n").append("正确").append(isRight ? "(正确答案)" : "");
                        sb.append("\n").append("错误").append(isRight ? "" : "(正确答案)");
                    }
                }
                else {
                    sb.append("\n").append(str);
                }
            }

            convertString = sb.toString();
            LogUtil.e("convertString", convertString);

            // parseChoice is given MultipleChoice and hasAnswer true, and its result is returned
            // instead of the question built above.
            return parseChoice(convertString, ImportType.MultipleChoice, true);
        }

        // The "judge" display type is set only when the passed type is Judge.
        switch (question.getImportType()) {
            case Judge:
                question.getCustom_attr().setDisp_type("judge");
                break;
        }

        return question;
    }

    /**
     * A single-blank question always gets exactly one option, named 选项, which holds the expected
     * answer when one is given. In quiz mode the last score is also removed from the title. Lines
     * that are neither analysis nor answer lines are ignored.
     */
    public static Question parseFilling(String example, ImportType iType, boolean hasAnswer) {

        String[] array = example.split("\n");

        Question question = new Question();

        Custom_attr custom_attr = new Custom_attr();
        List<Option> option_list = new ArrayList<>();

        question.setCustom_attr(custom_attr);
        question.setOption_list(option_list);

        if(hasAnswer) {

            String tScore = findTotalScore(array[0]);
            float totalScore = 0;
            if(tScore != null) {
                try {
                    totalScore = Float.parseFloat(tScore);
                } catch (NumberFormatException e) {}
            }
            custom_attr.setTotal_score(totalScore);

            String correctAnswer = null;

            for(int i = 0; i < array.length; i++) {

                String str = array[i];

                if(i == 0) {

                    question.setTitle(filterTotalScore(filterQType(str)));
                }
                else {

                    String _analyze = findAnswerAnalyze(str);

                    if(_analyze != null) {

                        custom_attr.setAnswer_analysis(_analyze);
                    }
                    else {

                        // The first answer line wins. Later answer lines are skipped.
                        if(correctAnswer == null) {

                            correctAnswer = findSimpleCorrectFilling(str);

                        }

                    }
                }

            }

            Option option = new Option();
            option.setTitle("选项");

            option.setCustom_attr(new Custom_attr2());

            option.getCustom_attr().setCorrect_answer(correctAnswer);

            option_list.add(option);

            question.setImportType(iType);
            question.setEn_name(iType.enName);

            question.getCustom_attr().setBlank_type("single");

            // Scoring fields are set when any of these is present: a positive total score, a
            // non-empty answer, or an analysis.
            if(totalScore > 0 || !TextUtils.isEmpty(correctAnswer) || !TextUtils.isEmpty(custom_attr.getAnswer_analysis())) {
                question.getCustom_attr().setCalculation("select_all");
                question.getCustom_attr().setAnswer_match("complete_same");
            }

        }
        else {

            //直接填空
            question.setTitle(filterQType(array[0]));

            Option option = new Option();
            option.setTitle("选项");

            option.setCustom_attr(new Custom_attr2());

            option_list.add(option);

            question.setImportType(iType);
            question.setEn_name(iType.enName);

            question.getCustom_attr().setBlank_type("single");

        }

        return question;
    }

    /**
     * Each line that is not analysis or an answer becomes one blank, and its own "(N分)" score is
     * read and then stripped from its title. Answer lines are collected in order and handed to the
     * blanks by position. Per-blank scores switch the calculation from "select_all" to
     * "select_correct".
     */
    public static Question parseMultipleFilling(String example, ImportType iType, boolean hasAnswer) {

        String[] array = example.split("\n");

        Question question = new Question();

        Custom_attr custom_attr = new Custom_attr();
        List<Option> option_list = new ArrayList<>();

        question.setCustom_attr(custom_attr);
        question.setOption_list(option_list);

        if(hasAnswer) {

            String tScore = findTotalScore(array[0]);
            float totalScore = 0;
            if(tScore != null) {
                try {
                    totalScore = Float.parseFloat(tScore);
                } catch (NumberFormatException e) {}
            }
            custom_attr.setTotal_score(totalScore);

            boolean hasOptionScore = false;

            List<String> correctAnswer = new ArrayList<>();

            for(int i = 0; i < array.length; i++) {

                String str = array[i];

                if(i == 0) {

                    question.setTitle(filterTotalScore(filterQType(str)));
                }
                else {

                    String _analyze = findAnswerAnalyze(str);

                    if(_analyze != null) {

                        custom_attr.setAnswer_analysis(_analyze);
                    }
                    else {

                        String _ca = findSimpleCorrectFilling(str);

                        if(_ca != null) {

                            correctAnswer.add(_ca);
                        }
                        else {

                            String optionScoreText = findOptionScore(str);

                            float optionScore = 0;
                            if(optionScoreText != null) {
                                try {
                                    optionScore = Float.parseFloat(optionScoreText);
                                } catch (NumberFormatException e) {}
                            }

                            Option option = new Option();
                            option.setTitle(filterOptionScore(str));

                            option.setCustom_attr(new Custom_attr2());
                            option_list.add(option);

                            option.getCustom_attr().setScore(optionScore);

                            if(optionScore > 0) {
                                hasOptionScore = true;
                            }

                        }

                    }

                }

            }

            question.setImportType(iType);
            question.setEn_name(iType.enName);

            // Answers are paired with blanks by position, up to whichever list is shorter. For
            // example, three answers and two blanks fill only the first two blanks, dropping the
            // third answer.
            if(correctAnswer.size() <= option_list.size()) {

                for(int i = 0; i < correctAnswer.size(); i++) {
                    option_list.get(i).getCustom_attr().setCorrect_answer(correctAnswer.get(i));
                }
            }
            else {
                for(int i = 0; i < option_list.size(); i++) {
                    option_list.get(i).getCustom_attr().setCorrect_answer(correctAnswer.get(i));
                }
            }

            question.getCustom_attr().setBlank_type("multiple");

            if(totalScore > 0 || correctAnswer.size() > 0 || !TextUtils.isEmpty(custom_attr.getAnswer_analysis())) {

                if(hasOptionScore) {
                    question.getCustom_attr().setCalculation("select_correct");
                }
                else {
                    question.getCustom_attr().setCalculation("select_all");
                }

                question.getCustom_attr().setAnswer_match("complete_same");
            }

        }
        else {

            // Plain mode: the title loses only its tags, and every later line becomes a blank with
            // its text unchanged.
            for(int i = 0; i < array.length; i++) {

                String str = array[i];

                if(i == 0) {

                    question.setTitle(filterQType(str));
                }
                else {

                    Option option = new Option();
                    option.setTitle(str);

                    option.setCustom_attr(new Custom_attr2());
                    option_list.add(option);

                }

            }

            question.setImportType(iType);
            question.setEn_name(iType.enName);

        }

        return question;
    }

    /**
     * Only the type tags are stripped from the title; any score stays in it. The lines that are
     * not analysis, answer or blank-score lines are joined without a separator into the horizontal
     * content, and each underscore run in it becomes a blank named 填空1, 填空2, and so on. Answers
     * and scores are matched to blanks by order, capped at the blank count.
     */
    public static Question parseHorzFilling(String example, ImportType iType, boolean hasAnswer) {

        String[] array = example.split("\n");

        Question question = new Question();

        Custom_attr custom_attr = new Custom_attr();
        List<Option> option_list = new ArrayList<>();

        question.setCustom_attr(custom_attr);
        question.setOption_list(option_list);

        if(hasAnswer) {

            List<String> correctAnswer = new ArrayList<>();

            List<Tuple<String, String>> correctScore = new ArrayList<>();

            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < array.length; i++) {

                String str = array[i];

                if(i == 0) {

                    question.setTitle(filterQType(str));
                }
                else {

                    String _analyze = findAnswerAnalyze(str);

                    if(_analyze != null) {

                        custom_attr.setAnswer_analysis(_analyze);
                    }
                    else {

                        String _ca = findSimpleCorrectHorz(str);

                        if(_ca != null) {

                            correctAnswer.add(_ca);
                        }
                        else {

                            Tuple<String, String> _correctScore = findHorzScore(str);
                            if(_correctScore != null) {

                                correctScore.add(_correctScore);
                            }
                            else {
                                // No separator is added between lines, so "a __" followed by "b
                                // __" becomes "a __b __", which gives two blanks.
                                sb.append(str);
                            }

                        }

                    }

                }

            }

            String horz_blank_content = sb.toString();

            // Each run of underscores is one blank
            Pattern pattern = Pattern.compile("_+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(horz_blank_content);

            int blank_index = 0;

            while (matcher.find()) {

                blank_index++;

                Option option = new Option();

                option.setCustom_attr(new Custom_attr2());
                option.setTitle("填空" + blank_index);

                option_list.add(option);
            }

            // Takes the smaller of the two counts, so extra answers are dropped and extra blanks
            // stay without an answer.
            int countA4Answer = correctAnswer.size() <= option_list.size() ? correctAnswer.size() : option_list.size();

            for(int i = 0; i < countA4Answer; i++) {

                option_list.get(i).getCustom_attr().setCorrect_answer(correctAnswer.get(i));
            }

            int countA4Score = correctScore.size() <= option_list.size() ? correctScore.size() : option_list.size();

            for(int i = 0; i < countA4Score; i++) {

                // Scores are applied in the order their lines appeared. The blank number in the
                // tuple's first component is not read.
                String _score = correctScore.get(i).v;
                float score = 0;
                if(_score != null) {
                    try {
                        score = Float.parseFloat(_score);
                    } catch (NumberFormatException e) {}
                }

                option_list.get(i).getCustom_attr().setScore(score);
            }

            question.setImportType(iType);
            question.setEn_name(iType.enName);

            question.getCustom_attr().setDisp_type("horz_blank");
            question.getCustom_attr().setHorz_blank_style("underscore");
            question.getCustom_attr().setHorz_blank_content(horz_blank_content);

            // "select_correct" is used whenever any blank score, answer or analysis is present.
            // The total score is not read here.
            if(correctScore.size() > 0 || correctAnswer.size() > 0 || !TextUtils.isEmpty(custom_attr.getAnswer_analysis())) {
                question.getCustom_attr().setCalculation("select_correct");
                question.getCustom_attr().setAnswer_match("complete_same");
            }

        }
        else {

            // Plain mode builds the same content and blanks but assigns no answers or scores.
            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < array.length; i++) {

                String str = array[i];

                if(i == 0) {

                    question.setTitle(filterQType(str));
                }
                else {

                    sb.append(str);
                }

            }

            String horz_blank_content = sb.toString();

            Pattern pattern = Pattern.compile("_+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(horz_blank_content);

            int blank_index = 0;

            while (matcher.find()) {

                blank_index++;

                Option option = new Option();

                option.setCustom_attr(new Custom_attr2());
                option.setTitle("填空" + blank_index);

                option_list.add(option);
            }

            question.setImportType(iType);
            question.setEn_name(iType.enName);

            question.getCustom_attr().setDisp_type("horz_blank");
            question.getCustom_attr().setHorz_blank_style("underscore");
            question.getCustom_attr().setHorz_blank_content(horz_blank_content);

        }

        return question;
    }

    /**
     * Strips tags from the whole example text, not just its first line, and uses the result as the
     * title. A remark gets an empty option list.
     */
    public static Question parseRemark(String example, ImportType iType) {

        Question question = new Question();

        Custom_attr custom_attr = new Custom_attr();
        List<Option> option_list = new ArrayList<>();

        question.setCustom_attr(custom_attr);
        question.setOption_list(option_list);

        question.setTitle(filterQType(example));

        question.setImportType(iType);
        question.setEn_name(iType.enName);

        return question;
    }


}
